package net.dalmevia.android.clockworktomato.todo;

/**
 * 
 * Simple runnable class to refresh a controller in the main thread
 * 
 */
final class RefreshRunnable implements Runnable {

    final TaskListController controller;
    
    RefreshRunnable(TaskListController controller) {
        
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        
        // Runs refresh, which takes the controller lock, on the handler's thread.
        this.controller.refresh();
    }
}
