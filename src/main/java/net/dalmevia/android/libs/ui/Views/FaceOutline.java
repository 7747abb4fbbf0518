package net.dalmevia.android.libs.ui.Views;

import android.graphics.Path;
import android.graphics.RectF;

import net.dalmevia.android.libs.geometry.FaceUtils;

/**
 * Traces a rounded square around (centerX, centerY). It uses a math angle convention: 0° points
 * right, 90° points up. y is flipped only when points are stored for screen use.
 */
public final class FaceOutline {
	
	public boolean active;
	
	// state of the last computed point
	// indexes:
	// 0: segment index (straight segments are even, rounded corners are odd)
	// 1,2: computed point on the outline (centerX + x, centerY - y)
	// 3: distance between center and the point
	// 4: x of the unit vector from center to the point
	// 5: y of the unit vector from center to the point
	public float segmentState[] = new float[6];
	
	private int nextSegment;
	private RectF arcBounds;
	private float lastX;
	private float lastY;
	
	/**
	 * Fraction of the distance from center used as radius of the rounded corners
	 * (segments 1, 3, 5, 7).
	 */
	public float roundness;
	
	/**
	 * List of values (in degrees) used to identify the different segments.<br>
	 * (see public int segmentIndexOf)
	 */
	public float thresholds[] = new float[10];
	
	/**
	 * Center X position of the outline.
	 */
	public float centerX;
	
	/**
	 * Center Y position of the outline.
	 */
	public float centerY;
	
	
	public FaceOutline() {
		super();
		this.active = false;
		this.arcBounds = new RectF();
		this.lastX = 0;
		this.lastY = 0;
		
		// With roundness .35 and mag 100, each corner circle has radius 35 and its center sits 65
		// from the center on both axes.
		centerX = 200;
		centerY = 200;
		roundness = .35f;
	}
	
	/**
	 * Returns the index of the segment containing the angle, or -100 if none does.
	 */
	public final int segmentIndexOf(float angle) {
		// thresholds[0..9] must be ascending and set by the caller. The default zeros match no
		// angle, so every angle then gets -100 and computePoint places the point at the center.
		for(int thresholdIndex = 0; thresholdIndex < 9; thresholdIndex++) {
			if(angle >= this.thresholds[thresholdIndex] && angle < this.thresholds[thresholdIndex + 1]) {
				return thresholdIndex;
			}
		}

		return -100;
	}
	
	/**
	 * Given an angle and the distance from center, compute the
	 * coordinates of the point the angle points to on the outline.
	 *
	 * @param angle to measure from center
	 * @param mag distance from center
	 */
	public final void computePoint(float angle, float mag) {
		float currAngle = angle;
		
		// make sure the angle is always >= 0 and < 360
		while(currAngle < 0) {
			currAngle += 360;
		}
		if(currAngle >= 360) {
			currAngle = currAngle % 360;
		}
		
		float x;
		float y;
		float tanAngle;
		
		// which segment does the angle fall in?
		final int segIndex = this.segmentIndexOf(currAngle);

		switch(segIndex) {
		case 0:
		case 8:
			// Right side: x is fixed at mag and y follows the ray. At mag 100 and 30°, y is about
			// 57.7.
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			x = mag * 1;
			y = x * tanAngle;
			break;
		case 4:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			x = mag * -1;
			y = x * tanAngle;
			break;
		case 6:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			y = mag * -1;
			x = 0;
			// tan is not usable close to 90 and 270 degrees
			if (!(Math.abs(currAngle - 90) <= 0.05) && !(Math.abs(currAngle - 270) <= 0.05)) {
				x = y / tanAngle;
			}
			break;
		// Top side: y is fixed at mag. At 90° the point is straight above the center, at (centerX,
		// centerY - mag).
		case 2:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			y = mag * 1;
			x = 0;
			// tan is not usable close to 90 and 270 degrees
			if (!(Math.abs(currAngle - 90) <= 0.05) && !(Math.abs(currAngle - 270) <= 0.05)) {
				x = y / tanAngle;
			}
			break;
		// Corner: solves (1+t²)x² + b·x + (2c·mag + c² − mag²) = 0, where t = tan and c =
		// mag·(1−roundness). This intersects the ray y = t·x with the corner circle centered at
		// (c, c). Cases 3, 5 and 7 use centers (−c, c), (−c, −c) and (c, −c), taking the root
		// farther from the center. At mag 100, roundness .35 and 45°, x = y ≈ 89.75.
		case 1:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			final float rad1 = (mag * (1 - this.roundness));
			final float rad2 = mag;
			final float sqrtPortion = ((rad1*rad1) - (rad2*rad2)) + (2*rad2*rad1);
			final float sqrtFactor1 = (tanAngle * tanAngle) + 1;
			final float sqrtFactor2 = (2 * rad1 * (-1 - tanAngle));
			final float distance = (-sqrtFactor2 + (float)Math.sqrt((sqrtFactor2 * sqrtFactor2) - (4 * sqrtFactor1 * sqrtPortion))) / 2 /  sqrtFactor1;
			y = distance * tanAngle;
			x = distance;
			break;
		case 5:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			final float rad3 = (mag * (1 - this.roundness));
			final float rad4 = mag;
			final float sqrtPortion2 = ((rad3*rad3) - (rad4*rad4)) + (2*rad4*rad3);
			final float sqrtFactor3 = (tanAngle * tanAngle) + 1;
			final float sqrtFactor4 = (2 * rad3 * (1 + tanAngle));
			final float distance2 = (-sqrtFactor4 - (float)Math.sqrt((sqrtFactor4 * sqrtFactor4) - (4 * sqrtFactor3 * sqrtPortion2))) / 2 /  sqrtFactor3;
			y = distance2 * tanAngle;
			x = distance2;
			break;
		case 3:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			final float rad5 = (mag * (1 - this.roundness));
			final float rad6 = mag;
			final float sqrtPortion3 = ((rad5*rad5) - (rad6*rad6)) + (2*rad6*rad5);
			final float sqrtFactor5 = (tanAngle * tanAngle) + 1;
			final float sqrtFactor6 = (2 * rad5 * (1 - tanAngle));
			final float distance3 = (-sqrtFactor6 - (float)Math.sqrt((sqrtFactor6 * sqrtFactor6) - (4 * sqrtFactor5 * sqrtPortion3))) / 2 /  sqrtFactor5;
			y = distance3 * tanAngle;
			x = distance3;
			break;
		case 7:
			tanAngle = (float)Math.tan(Math.toRadians(currAngle));
			final float rad7 = (mag * (1 - this.roundness));
			final float rad8 = mag;
			final float sqrtPortion4 = ((rad7*rad7) - (rad8*rad8)) + (2*rad8*rad7);
			final float sqrtFactor7 = (tanAngle * tanAngle) + 1;
			final float sqrtFactor8 = (2 * rad7 * (tanAngle - 1));
			final float distance4 = (-sqrtFactor8 + (float)Math.sqrt((sqrtFactor8 * sqrtFactor8) - (4 * sqrtFactor7 * sqrtPortion4))) / 2 /  sqrtFactor7;
			y = distance4 * tanAngle;
			x = distance4;
			break;
		default:
			x = 0;
			y = 0;
			break;
		}
		
		// compute magnitude (distance from center)
		mag = (float) Math.sqrt((x * x) + (y * y));

		// mag now holds the true distance to the outline, which is larger than the requested mag
		// on sides and corners; at 45° in the example above it is about 126.9.
		this.segmentState[0] = segIndex; 
			
		this.segmentState[1] = this.centerX + x;
		this.segmentState[2] = this.centerY - y;
		
		// Index 5 keeps y pointing up, while index 2 is already flipped for screen coordinates.
		this.segmentState[3] = mag;
		this.segmentState[4] = x / mag;
		this.segmentState[5] = y / mag;
	}
	
	/**
	 * Extends the path from (lastX, lastY) to the point at endAngle, so lastX and lastY must hold
	 * the previous end point. startAngle is only used for direction.
	 */
	private final void addSegment(Path path, float mag, float startAngle, int currSegment, float endAngle) {
		// computePoint() must run first: the arc code reads the end point from this.segmentState
		this.computePoint(endAngle, mag);
		final boolean clockwise = startAngle < endAngle;
		// rcr is the corner radius and rr is the offset of the corner center; at mag 100 and
		// roundness .35 these are 35 and 65.
		final float rcr = mag * this.roundness;
		final float rr = mag - rcr;
		
		final boolean adjustCorner;
		final float corX;
		final float corY;
		switch(currSegment) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
			this.lastX = this.segmentState[1];
			this.lastY = this.segmentState[2];
			// straight segment: add a line
			path.lineTo(this.segmentState[1], this.segmentState[2]);
			adjustCorner = false;
			corX = 0;
			corY = 0;
			break;
		case 1:
			// y is subtracted because screen y grows downward, so segment 1's corner center lies
			// up and to the right.
			corX = this.centerX + rr;
			corY = this.centerY - rr;
			adjustCorner = true;
			break;
		case 3:
			corX = this.centerX - rr;
			corY = this.centerY - rr;
			adjustCorner = true;
			break;
		case 5:
			corX = this.centerX - rr;
			corY = this.centerY + rr;
			adjustCorner = true;
			break;
		case 7:
			corX = this.centerX + rr;
			corY = this.centerY + rr;
			adjustCorner = true;
			break;
		default:
			adjustCorner = true;
			corX = 0;
			corY = 0;
		}
		if(adjustCorner) {
			// rounded corner: draw an arc around the corner center
			
			// compute last and current angles
			
			float currA = 90 - FaceUtils.angleDegrees((lastX - corX), (lastY - corY));
			float currB = 90 - FaceUtils.angleDegrees((this.segmentState[1] - corX), (this.segmentState[2] - corY));
			
			// Unwraps the angles so the sweep currA − currB is ≤ 0 when clockwise and ≥ 0
			// otherwise, never taking the long way round. With currA 350 and currB 10 clockwise,
			// currB becomes 370 and the sweep is −20. arcTo adds a line from the current point to
			// the arc start when they differ.
			if(clockwise) {
				while (currB < currA) {
					currB += 360.0f;
				}
			} else {
				while (currB > currA) {
					currA += 360.0f;
				}
			}
			
			// override the arc bounds
			arcBounds.set(corX - rcr, corY - rcr, corX + rcr, corY + rcr);
			
			// add a dab of arc
			path.arcTo(arcBounds, 90 - currA, -currB + currA);
			
			this.lastX = this.segmentState[1];
			this.lastY = this.segmentState[2];
			
		} else {
			// ensure lastX and lastY are updated
			this.lastX = this.segmentState[1];
			this.lastY = this.segmentState[2];
		}
	}
	
	/**
	 * Caller angles a become 90 − a, so caller 0 is the top and caller 90 is the right side. With
	 * insets the start is joined to the existing path by a line; otherwise a new contour begins.
	 */
	public final void appendOutline(Path path, float startAngle, float endAngle, float mag, boolean insets) {
		int currSegment;
		boolean clockwise;
		float nextAngle;
		
		
		// convert the angles to the convention used by computePoint()
		startAngle = 90 - startAngle;
		endAngle = 90 - endAngle;
		
		// bring startAngle into the 0-360 range, shifting endAngle by the same amount
		while(startAngle > 360) {
			startAngle -= 360;
			endAngle -= 360;
		}
		while(startAngle < 0) {
			startAngle += 360;
			endAngle += 360;
		}
				
		// True when the converted angle increases, that is, when the caller's angles decrease.
		clockwise = startAngle < endAngle;
		
		// use computePoint() to get the segment index in position 0 of segmentState array and start from there
		this.computePoint(startAngle, mag);
		// computePoint leaves the segment index in segmentState[0], and the walk starts from that
		// segment.
		currSegment = (int) this.segmentState[0];  
		
		// start from the exact coordinates of the start point
		this.lastX = this.segmentState[1];
		this.lastY = this.segmentState[2];
		if(insets) {
			path.lineTo(this.lastX, this.lastY);
		} else {
			path.moveTo(this.lastX, this.lastY);
		}
		
		int step = 0;

		while(step < 10) {
			// step counts the iterations that made no progress; it guards against an endless loop
			
			// make sure the current angle is always >= 0 and < 360
			float currentAngle = startAngle;
			while(currentAngle < 0) {
				currentAngle += 360;
			}
			if(currentAngle >= 360) {
				currentAngle %= 360;
			}
			
			// compute and set the angle to target for currently selected segment
			if(clockwise) {
				// Segments 0 and 8 are computed the same way, so after 8 the walk goes on with 1.
				if(currSegment == 8) {
					// wrap to 1
					nextSegment = 1;
					nextAngle = this.thresholds[9];
				} else {
					nextSegment = (currSegment + 1) % 9;
					nextAngle = this.thresholds[currSegment + 1];
				}
			} else {
				// anti-clockwise
				if(currentAngle - this.thresholds[currSegment] > 0.1f) {
					// More than 0.1° above the segment's lower threshold: the walk stays in the
					// segment and heads for that threshold. From 0 it heads for −thresholds[1] as
					// segment 8.
					nextSegment = currSegment;
					nextAngle = this.thresholds[currSegment];
					if(currSegment == 0) {
						nextAngle = -this.thresholds[1];
						nextSegment = 8;
					}					
				} else {
					// Otherwise the walk steps back one segment; 1 goes straight to 8, skipping 0.
					nextSegment = (currSegment + 8) % 9;
					nextAngle = this.thresholds[nextSegment];
					if(currSegment == 1) {
						nextSegment = 8;
					}
				}
			}

			
			// compute angle between currentAngle and nextAngle
			float angleDiff = nextAngle - currentAngle;
			// bring the angle diff into the -180..180 range
			while(angleDiff > 180) {
				angleDiff -= 360.0f;
			}
			while(angleDiff < -180) {
				angleDiff += 360.0f;
			}
			
			// The wrap above takes the short way: next 5 and current 355 give 10, not −350. When
			// the walk already sits on a boundary, it is nudged by half of atan(1−roundness) so it
			// does not stall. At .35 that is about 16.5°.
			if(Math.abs(angleDiff) < 0.05) {
				// lock
				if(clockwise) {
					angleDiff += 0.5f * (float) Math.toDegrees(Math.atan(1-this.roundness));
				} else {
					angleDiff -= 0.5f * (float) Math.toDegrees(Math.atan(1-this.roundness));
				}
			}
			
			// compute the next angle
			float nextTotal = startAngle + angleDiff;
			
			// True once the next boundary passes endAngle in the travel direction; the remaining
			// piece is then drawn straight to endAngle.
			final boolean lastStep = (nextTotal > endAngle) == clockwise;
			
			final float angleTest = Math.abs(nextTotal - startAngle);
			
			if(angleTest < 0.1) {
				step++;
			}
						
			// Anticlockwise switches segment before drawing and clockwise switches after, so each
			// piece is drawn with the segment it lies in.
			if(!clockwise) {
				currSegment = nextSegment;
			}
			if(lastStep) {
				this.addSegment(path, mag, startAngle, currSegment, endAngle);
				// break out of the loop
				break;
			} else {
				// note: anti-clockwise, currSegment was already changed above
				this.addSegment(path, mag, startAngle, currSegment, nextTotal);
				// pass things on to the next cycle
				startAngle = nextTotal;
			}
			if(clockwise) {
				currSegment = nextSegment;
			}
		}
	}

	
}
