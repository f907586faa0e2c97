/*
 * Holds the distance settings for one instruction kind: a base multiplier and addend, a multiplier
 * table indexed by the short constants, and imperial and metric tape values. Both constructors
 * forward to init, which can also be called later to reset everything. The setters and getters
 * read or replace single values.
 */
package com.jalnetec.nb.navigation;

public class Instruction { 
    
    public static final short BASE_DISTANCE      = 0;
    
    public static final short STAY_DISTANCE      = 1;
    public static final short ANNOUNCE_DISTANCE  = 2;
    public static final short CONTINUE_DISTANCE  = 3;
    public static final short PREPARE_DISTANCE   = 4;
    public static final short PREPARE_MIN_DISTANCE   = 5;
    public static final short INSTRUCTION_DISTANCE = 6;
    public static final short SHOW_STACK_DISTANCE = 7;
    public static final short SHOW_VECTOR_DISTANCE = 8;
    public static final short SHOW_LANE_DISTANCE = 9;

    /**
     * Length of mults, so valid indexes run from 0 to 9. setMult and getMult do no checking, and
     * any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final short MAX_DISTANCE = 10;

    private double baseDistanceMul;
    private double baseDistanceAdd;
    /**
     * init never fills BASE_DISTANCE or STAY_DISTANCE, so those two slots stay 0.0 unless set
     * through setMult.
     */
    private double mults[] = new double[MAX_DISTANCE];
    private double tapeImperial;
    private double tapeMetric;
    private double showTapeImperial;
    private double showTapeMetric;
    
    public Instruction( double baseDistanceMul, double baseDistanceAdd,
            double announceDistanceMult, double continueDistanceMult,
            double prepareDistanceMult, double prepareMinDistanceMult,
            double instructionDistanceMult, double showStackDistanceMult, 
            double showVectorDistanceMult, double tapeImperial, 
            double tapeMetric, double showTapeImperial, double showTapeMetric) {
        
        // This constructor takes no lane multiplier and stores 0.0 for it, passed between the
        // stack and vector multipliers in init's order.
        init( baseDistanceMul, baseDistanceAdd, announceDistanceMult, 
                continueDistanceMult, prepareDistanceMult, prepareMinDistanceMult, 
                instructionDistanceMult, showStackDistanceMult, 0.0, showVectorDistanceMult,
                tapeImperial, tapeMetric, 
                showTapeImperial, showTapeMetric);

    }
    
    /**
     * Takes the lane multiplier before the vector multiplier, matching init's parameter order.
     */
    public Instruction( double baseDistanceMul, double baseDistanceAdd,
            double announceDistanceMult, double continueDistanceMult,
            double prepareDistanceMult, double prepareMinDistanceMult,
            double instructionDistanceMult, double showStackDistanceMult, 
            double showLaneDistanceMult, double showVectorDistanceMult, double tapeImperial, 
            double tapeMetric, double showTapeImperial, double showTapeMetric) {
        
        init( baseDistanceMul, baseDistanceAdd, announceDistanceMult, 
                continueDistanceMult, prepareDistanceMult, prepareMinDistanceMult, 
                instructionDistanceMult, showStackDistanceMult, showLaneDistanceMult, 
                showVectorDistanceMult,tapeImperial, tapeMetric, 
                showTapeImperial, showTapeMetric);

    }

    /**
     * Each argument lands in a fixed mults slot. The parameter order does not follow the index
     * order: the lane multiplier (index 9) comes before the vector multiplier (index 8).
     */
    public void init( double baseDistanceMul, double baseDistanceAdd,
            double announceDistanceMult, double continueDistanceMult,
            double prepareDistanceMult, double prepareMinDistanceMult,
            double instructionDistanceMult, double showStackDistanceMult, 
            double showLaneDistanceMult, 
            double showVectorDistanceMult, double tapeImperial, 
            double tapeMetric, double showTapeImperial, double showTapeMetric) {
        
        this.baseDistanceMul = baseDistanceMul;
        this.baseDistanceAdd = baseDistanceAdd;
        this.mults[ANNOUNCE_DISTANCE] = announceDistanceMult;
        this.mults[CONTINUE_DISTANCE] = continueDistanceMult;
        this.mults[PREPARE_DISTANCE] = prepareDistanceMult;
        this.mults[PREPARE_MIN_DISTANCE] = prepareMinDistanceMult;
        this.mults[INSTRUCTION_DISTANCE] = instructionDistanceMult;
        this.mults[SHOW_STACK_DISTANCE] = showStackDistanceMult;
        this.mults[SHOW_LANE_DISTANCE] = showLaneDistanceMult;
        this.mults[SHOW_VECTOR_DISTANCE] = showVectorDistanceMult;
        this.tapeImperial = tapeImperial;
        this.tapeMetric = tapeMetric;
        this.showTapeImperial = showTapeImperial;
        this.showTapeMetric = showTapeMetric;

    }

    /**
     * @param baseDistanceMul The baseDistanceMul to set.
     */
    public void setBaseDistanceMul( double baseDistanceMul ) {
        
        this.baseDistanceMul = baseDistanceMul;
    
    }

    /**
     * @param baseDistanceAdd The baseDistanceAdd to set.
     */
    public void setBaseDistanceAdd( double baseDistanceAdd ) {
        
        this.baseDistanceAdd = baseDistanceAdd;
    
    }

    /**
     * @param index The index to set.
     * @param mult The multiplier to set.
     */
    public void setMult( int index, double mult ) {
        
        // Replaces one slot, including BASE_DISTANCE and STAY_DISTANCE, which init leaves at 0.0.
        this.mults[index] = mult;
    
    }

    /**
     * @return Returns the baseDistanceMul.
     */
    public double getBaseDistanceMul() {
        
        return baseDistanceMul;
    
    }
    
    /**
     * @return Returns the baseDistanceAdd.
     */
    public double getBaseDistanceAdd() {
        
        return baseDistanceAdd;
    
    }
    /**
     * @param index
     * @return Returns the mult.
     */
    public double getMult( int index ) {
        
        // Returns 0.0 for any slot never set by init or setMult.
        return mults[index];
    
    }

    /**
     * Tape values are stored as given; nothing here converts between imperial and metric.
     */
    public double getTapeImperial() {
        
        return tapeImperial;
    
    }

    public double getTapeMetric() {
        
        return tapeMetric;
    
    }

    public double getShowTapeImperial() {
        
        return showTapeImperial;
    
    }

    public double getShowTapeMetric() {
        
        return showTapeMetric;
    
    }


}
