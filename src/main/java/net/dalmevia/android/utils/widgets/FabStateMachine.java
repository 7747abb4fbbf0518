/*
 * Serialises show and hide animations of a FloatingActionButton. state is 0 when idle, -1 while
 * hiding and 1 while showing. A request that arrives mid-animation is stored in pendingState, and
 * run clears state to 0 and replays that pending request.
 */
package net.dalmevia.android.utils.widgets;

import net.dalmevia.android.clockworktomato.animations.FabToggleAnimation;
import net.dalmevia.android.utils.BundleTask;

final class FabStateMachine extends BundleTask{

	int state, pendingState;

	final FloatingActionButton button;

	FabStateMachine(FloatingActionButton fab){

		this.state = this.pendingState = 0;

		this.button = fab;

	}

	public synchronized void transition(int to) {

		if(to == 0) return;

		if(this.state == 0){

			this.pendingState = 0;

			switch(to){

				case -1:{

					if(this.button.isVisible()){

						this.button.startAnimation(new FabToggleAnimation(this.button, 200, this.button.offset, this.button.animator));

						this.state = -1;

					}

					break;

				}

				case 1:{

					if(!this.button.isVisible()){

						this.button.startAnimation(new FabToggleAnimation(this.button, 500, this.button.offset, this.button.animator));

						this.state = 1;

					}

					break;

				}

				default:{break;}

			}

		}else if(to == this.state){

			this.pendingState = 0;

		}else if(to != this.pendingState){

			this.pendingState = to;

		}

	}

	@Override
	public final void run(){

		// Resetting state first lets transition treat the pending request as coming from idle;
		// with nothing pending, transition(0) returns at once.
		this.state = 0;

		this.transition(this.pendingState);

	}

}
