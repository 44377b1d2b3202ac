package tv.daldatro.mobile.b.managers;

/**
 * Background thread that only posts message 0. Send failures are ignored.
 */
class MovieListAdapter$3$1 extends Thread {
    final MovieListAdapter$3 outer;

    MovieListAdapter$3$1(MovieListAdapter$3 outer) {
        this.outer = outer;
    }
    
    @Override
    public void run() {
        try {
            outer.SmartAdsHandler.sendEmptyMessage(0);
        }
        catch (Exception ex) {}
    }
}
