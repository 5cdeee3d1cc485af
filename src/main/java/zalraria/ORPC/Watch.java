/*
 * Averages wall-clock milliseconds over repeated start and stop pairs and prints the mean with a
 * label.
 */
package zalraria.ORPC;

/**
 * A Watch class keeps the time that a event happens 
 * so that statistics could be computed.
 */
public class Watch {
    /**
     * To keep track of the start time of 
     * every event.
     */
    long startTime = 0;
    
    /** 
     * Number of timed events
     */
    int count = 0;
    
    /**
     * Sum of milisecond time of all the events
     */
    long accumulated = 0;
    
    /**
     * A label to represent this watch
     */
    String label;

    /**
     * The only constructor
     * @param label - a string label to represent this watch.
     */
    public Watch(String label) {
	this.label = label;
    }
    
    /**
     * Print out the average time on this watch
     */
    public void print() {
	// Float division: with no stop yet, count is 0 and 0/0 prints NaN; after stops of 10 and 30 ms
	// it prints 20.0ms.
	System.out.println(this.label + " avg: " + (float)accumulated/count + "ms");
    }

    /**
     * Start the counting
     */
    public void start() {
	startTime = System.currentTimeMillis();
    }
    
    /**
     * Stop the counting, accumulate the count
     */
    public void stop() {
	long now = System.currentTimeMillis();
	
	// Each stop adds the time since the last start, so a second stop without a new start counts
	// from the same startTime again.
	accumulated += now - startTime;
	count ++;
    }
} // Watch
