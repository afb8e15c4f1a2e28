/*
 * Computes a derived value from other PIDs. It holds the codes of its input PIDs, binds them to
 * live SCDAQPid objects, and on each message decodes whichever inputs match and marks them
 * present. Once every input is present, it applies the formula chosen by formulaType. Callers add
 * inputs with addPid or restore the codes from a Parcel, then call bindPids before decodeMessage,
 * because only bindPids fills pidPresent. The accumulators carry running state across calls, and
 * displacement and useCelsius are static, so every instance shares them.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SCDAQCalcPid extends SCDAQPid implements Parcelable {

	public static final Parcelable.Creator CREATOR = new CalcPidCreator();
	
    int slot = -1;
    String label = "";
	/**
	 * Input PID codes, in the positions the formulas index by. These codes, not the bound objects,
	 * are what the Parcel carries.
	 */
	protected List pidIds = new ArrayList();
    /**
     * Static, so the first formula-8 calculation that finds it at zero sets it for every instance,
     * and later calls reuse that value while it stays non-zero.
     */
    static double displacement = 0;
    public List pids = new ArrayList();
    /**
     * Runs parallel to pids: entry i turns true once input i decodes a non-NaN value. Only
     * bindPids resets it, so a flag stays true after the input stops arriving.
     */
    public List pidPresent = new ArrayList();
    
    // accumulator for Pids with initial values;
    public List accumulators = new ArrayList();
    
    /**
     * Selects the case in decodeMessage; -1 or any value with no case gives a result of 0.0 once
     * all inputs are present.
     */
    private int formulaType = -1;
	/**
	 * Static and overwritten on every decode call; formula 8 reads it.
	 */
	static boolean useCelsius = false;	
	
    /**
     * Passes -1 as the middle super argument, and the object starts hidden until setVisible
     * changes that.
     */
    private SCDAQCalcPid(int serviceId, int pidCode)
    {
    	super(serviceId, -1, pidCode);
        this.slot = -1;
        this.label = "";
        this.formulaType = -1;
        setVisible(false);
    }
    /**
     * Reads pressure from input 0 and rate from input 1, and returns (rpm / 60) / (map / (about
     * 6.07 × afr)), scaled by accumulator 0 unless it is 1. Example: rpm 1200, map 10, afr 14.64
     * gives 20 / (10 / 88.86) ≈ 177.7. It returns 0 if rpm, map or afr is zero, and NaN if an
     * input is absent or there are no accumulators.
     */
    private static double calcFuelRate(SCDAQCalcPid calcPid, double afr)
    {
        double fuelRate = 0.0;
        if(((Boolean)calcPid.pidPresent.get(0)).booleanValue() && ((Boolean)calcPid.pidPresent.get(1)).booleanValue() && calcPid.accumulators.size() > 0)
        {
            SCDAQPid mapPid = (SCDAQPid)calcPid.pids.get(0);
            SCDAQPid ratePid = (SCDAQPid)calcPid.pids.get(1);
            double percentEffeciency = ((Double)calcPid.accumulators.get(0)).doubleValue();
            double rpm = ratePid.value;
            double mapPSI = mapPid.value;
            double fuelMass = 0.0;
            if(rpm != 0.0 && mapPSI != 0.0 && afr != 0.0)
            {
                fuelMass = rpm/60.0D/ (mapPSI / (6.070000171661377D * afr));
                if(percentEffeciency != 1.0D)
                    fuelMass *= percentEffeciency;
            }
            fuelRate = fuelMass;
        } else
        {
            fuelRate = (0.0D/0.0D);
        }
        return fuelRate;
    }

	
    /**
     * The byte argument is ignored; it only gives this public entry point a signature different
     * from the private constructor's.
     */
    public SCDAQCalcPid(int serviceId, int pidCode, byte dummy) {
    	this(serviceId, pidCode);
    }
    
    
    /**
     * Reads its own fields in the order writeToParcel writes them, after super has read its own.
     * pids and pidPresent start empty, so bindPids must run before decodeMessage.
     */
    protected SCDAQCalcPid(Parcel parcel) {
    	super(parcel);   
        this.pidIds = new ArrayList();
        this.pids = new ArrayList();
        this.pidPresent = new ArrayList();
        this.accumulators = new ArrayList();
        this.slot = -1;
        this.label = "";
        this.formulaType = -1;
        this.slot = parcel.readInt();
        this.formulaType = parcel.readInt();
        // The array length must be 1 to match the one-element array that writeToParcel writes.
        boolean aFlag[] = new boolean[1];
        parcel.readBooleanArray(aFlag);
        this.setVisible(aFlag[0]);        

        // Read pid Ids
        int size = parcel.readInt();
        for (int n = 0; n < size; n++) {
            this.pidIds.add(parcel.readInt());
        }        
    }
    
    
	/**
	 * Raw bytes cannot produce a calculated value, so this only records the unit setting and
	 * always returns NaN.
	 */
	@Override
	public final double decode(byte[] data, boolean useCelsius) {
	
	    // Save settings
		SCDAQCalcPid.useCelsius = useCelsius;
		return Double.NaN;
	}
	
	

	/**
	 * First loop: each input matching the message PID decodes it, and pos, the input's index,
	 * marks its flag in pidPresent. This needs pidPresent to be as long as pids. Second loop: any
	 * missing input stores NaN and returns. Otherwise the switch computes the result from the
	 * latest value of every input.
	 */
	@Override
public final double decodeMessage(SCDAQMessage msg, boolean useCelsius)
{
		SCDAQCalcPid.useCelsius = useCelsius;
    double resultValue = 0.0D;
    int pos = 0;
    for(Iterator iter = pids.iterator(); iter.hasNext();)
    {
        SCDAQPid pid = (SCDAQPid)iter.next();
        if(pid.matchesPid(msg.getPid()))
        {
            boolean noData = false;
            // decode a second time before treating the pid as missing
            if(Double.valueOf(pid.decodeMessage(msg, useCelsius)).isNaN())                noData = Double.valueOf(pid.decodeMessage(msg, useCelsius)).isNaN();
            if(!noData)
                pidPresent.set(pos, Boolean.valueOf(true));
        }
        // pos advances for every input, matched or not, so it stays aligned with pidPresent.
        pos++;

    }

    for(Iterator iter = pidPresent.iterator(); iter.hasNext();)
    {
        Boolean present = (Boolean)iter.next();
        if(!present.booleanValue())
        {
            value = (0.0D/0.0D);
            return (0.0D/0.0D);
        }
    }

    switch(formulaType)
        {
        // Builds byte 3 × 256 + byte 2 from the first input's raw bytes and scales it by 10 to the
        // power of byte 1. Example: bytes 1, 2, 3 = 2, 5, 1 give 261 × 100 = 26100.
        case 11: // '\013'
            {
            SCDAQPid pid0 = (SCDAQPid)pids.get(0);
            int baseVal = (short)pid0.rawBytes[3] * 256 + pid0.rawBytes[2];
            resultValue = (double)baseVal * Math.pow(10D, pid0.rawBytes[1]);
            break;
            }

        // Formulas 2 and 4 always yield 0.
        case 2: // '\002'
            resultValue = 0.0D;
            break;

        // Gives input 0 minus input 1 only when both are positive, otherwise 0. Example: 30 and 12
        // give 18; 30 and 0 give 0.
        case 9: // '\t'
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue())
            {
                double baseVal = ((SCDAQPid)pids.get(0)).value;
                double subtractVal = ((SCDAQPid)pids.get(1)).value;
                if(baseVal > 0.0D && subtractVal > 0.0D)                    resultValue = baseVal - subtractVal;
                else
                    resultValue = 0.0D;
            } else
            {
                resultValue = (0.0D/0.0D);
            }
            break;

        case 4: // '\004'
            resultValue = 0.0D;
            break;

        // Keeps a running average of input 1 while input 0 is above 200. Accumulator 0 holds the
        // average and accumulator 1 the sample count, capped at 1048575. Below 200 the stored
        // average is returned unchanged.
        case 6: // '\006'
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue() && accumulators.size() >= 2)
            {
                double rpm = ((SCDAQPid)pids.get(0)).value;
                double newMapInPsi = ((SCDAQPid)pids.get(1)).value;
                double averageMap = ((Double)accumulators.get(0)).doubleValue();
                double numberOfSamples = ((Double)accumulators.get(1)).doubleValue();
                double newNumberOfSamples = numberOfSamples;
                if(rpm > 200D)
                {
                    newNumberOfSamples = numberOfSamples + 1.0D;
                    if(newNumberOfSamples > 1048575D)
                        newNumberOfSamples = 1048575D;
                    double newAverage = 0.0D;
                    // A zero average counts as no history, so the first reading becomes the
                    // average and the count restarts at 1.
                    if(averageMap == 0.0D)
                    {
                        newAverage = newMapInPsi;
                        newNumberOfSamples = 1.0D;
                    } else
                    {
                        // Caps new readings at twice the average or at 35, whichever is higher.
                        // Example: average 10, count 4, reading 50 is capped to 35, giving (10 × 4
                        // + 35) / 5 = 15.
                        double validRangeOfMapFloor = averageMap * 2D;
                        if(validRangeOfMapFloor < 35D)
                            validRangeOfMapFloor = 35D;
                        if(newMapInPsi > validRangeOfMapFloor)                            newMapInPsi = validRangeOfMapFloor;
                        newAverage = averageMap;
                        if(newMapInPsi > 0.0D)
                        {
                            newAverage = (averageMap * (newNumberOfSamples - 1.0D) + newMapInPsi) / newNumberOfSamples;
                        } else
                        {
                            // A non-positive reading is skipped: the average is kept and the count
                            // goes back to its old value.
                            newNumberOfSamples = numberOfSamples;
                        }
                       
                        }
                    accumulators.set(0, Double.valueOf(newAverage));
                    accumulators.set(1, Double.valueOf(newNumberOfSamples));
                    averageMap = newAverage;
                }
                resultValue = averageMap;
            } else
            {
                resultValue = (0.0D/0.0D);
            }
            break;

        case 5: // '\005'
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue() && ((Boolean)pidPresent.get(2)).booleanValue() && accumulators.size() > 0)
            {
                // The ratio is 14.64 divided by input 2's value. Example: 0.8 gives 18.3.
                double afr = 14.64D / ((SCDAQPid)pids.get(2)).value;
                resultValue = calcFuelRate(this, afr);
            } else
            {
                resultValue = (0.0D/0.0D);
            }
            break;
   
        case 3: // '\003'
            // Uses the fixed ratio 14.64 with inputs 0 and 1 only.
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue() && accumulators.size() > 0)                resultValue = calcFuelRate(this, 14.64D);
            else
            {
                resultValue = (0.0D/0.0D);
            }
            break;
   
        case 7: // '\007'
            // Input 2's value is used directly as the ratio.
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue() && ((Boolean)pidPresent.get(2)).booleanValue() && accumulators.size() > 0)                resultValue = calcFuelRate(this, ((SCDAQPid)pids.get(2)).value);
            else
            {
                resultValue = (0.0D/0.0D);
            }
            break;
   
        case 8: // '\b'
            // The inputs are air temperature, rpm, pressure in inHg, efficiency as a percent and
            // inlet flow. Accumulator 0 scales the result and accumulator 1 feeds displacement.
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue() && ((Boolean)pidPresent.get(2)).booleanValue() && ((Boolean)pidPresent.get(3)).booleanValue() && ((Boolean)pidPresent.get(4)).booleanValue() && accumulators.size() >= 2)
            {
                double airTempF = ((SCDAQPid)pids.get(0)).value;
                double rpm = ((SCDAQPid)pids.get(1)).value;
                double airPressureInHg = ((SCDAQPid)pids.get(2)).value;
                double inletEff = ((SCDAQPid)pids.get(3)).value / 100.0D;
                double inletFlowCfm = ((SCDAQPid)pids.get(4)).value;
                double percentEffeciency = ((Double)accumulators.get(0)).doubleValue();
                if(displacement == 0.0D)
                        displacement = ((Double)accumulators.get(1)).doubleValue() * 1.3355E-5D;
                double fuelMass = 0.0D;
                if(inletFlowCfm > 0.0D)
                {
                    // A zero efficiency is replaced by about 0.01, so the efficiency term never
                    // zeroes the denominator.
                    if(inletEff == 0.0D)
                            inletEff = 0.009999999776482582D;
                    double step1 = 2.0360000133514404D * airPressureInHg;
                    double step2 = step1 / 29.92D;
                    double step3 = inletFlowCfm / 60D;
                    // The Celsius conversion is overridden below when useCelsius is set, as the value is then already Celsius.
                    double airTempC = ((airTempF - 32D) * 5D) / 9D;
                    if(useCelsius) airTempC = airTempF;
                    // Example: at 29.92 inHg and 25 °C, step2 is 2.036 and step4 and step5 are
                    // both 1, so only flow, efficiency, rpm and displacement vary.
                    double step4 = (298D / (airTempC + 273D));
                    double step5 = Math.sqrt(step4);
                    double fuelDenominator = (inletEff * (rpm * displacement)) * step2 * step5;
                    if(fuelDenominator > 0.0D)
                    {
                        fuelMass = step3 / fuelDenominator;
                    } else
                    {
                        fuelMass = 0.0D;
                    }
                    // In Celsius mode a non-zero result is inverted as 378.541178 divided by the
                    // result, before the efficiency scaling.
                    if (useCelsius && fuelMass != 0.0D) fuelMass =(378.541178D)/fuelMass;
                    if(percentEffeciency != 1.0D) fuelMass *= percentEffeciency;
                }
                    resultValue = fuelMass;
            } else
            {
                resultValue = (0.0D/0.0D);
            }

            break;
   
        // Plain input 0 minus input 1, which unlike formula 9 can be negative or use non-positive
        // inputs.
        case 1: // '\001'
            if(((Boolean)pidPresent.get(0)).booleanValue() && ((Boolean)pidPresent.get(1)).booleanValue())
            {
                double baseVal = ((SCDAQPid)pids.get(0)).value;
                double subtractVal = ((SCDAQPid)pids.get(1)).value;
                resultValue = baseVal - subtractVal;
            } else
            {
                resultValue = (0.0D/0.0D);
            }
            break;
        }
    
    // Stored in value as well as returned, as the NaN path above also does.
    value = resultValue;
    return resultValue;
}

	   /**
	    * Collects the config requests of every input, in input order, without removing duplicates;
	    * SCDAQConfig.addPid merges entries by address.
	    */
	   @Override
	   public final List getConfigPids()
       {
           List configRequests = new ArrayList();
           int pidCount = pids.size();
           for(int i = 0; i < pidCount; i++)
           {
            List subPids = ((SCDAQPid)pids.get(i)).getConfigPids();
            configRequests.addAll(subPids);
           }

           return configRequests;
       }

       /**
        * Returns the live list, so changes by the caller affect later decoding.
        */
       public final List getPids()
       {
           return pids;
       }

       /**
        * A calculated value has no place in raw data, so the offset, length and scale setters do
        * nothing and the getters return fixed values.
        */
       @Override
       public final void setOffset(int number)
       {
       }

       @Override
       public final int getOffset()
       {
           return 0;
       }

       @Override
       public final void setLength(int number)
       {
       }

       @Override
       public final int getLength()
       {
           return 0;
       }

       @Override
       public final void setScale(int number)
       {
       }

       @Override
       public final int getScale()
       {
           return -1;
       }

       /**
        * Always -1, whatever serviceId was passed to the constructor.
        */
       @Override
       public final int getServiceId()
       {
           return -1;
       }

       /**
        * Adds to pids and pidIds but not to pidPresent, so bindPids must run before decodeMessage
        * reaches this input.
        */
       public final void addPid(SCDAQPid pid)
       {
           pids.add(pid);
           pidIds.add(pid.getPidCode());
       }

       public final int getSlot()
       {
           return slot;
       }

       public final void setSlot(int slot)
       {
           this.slot = slot;
       }

       public final void setLabel(String label)
       {
           // A null label leaves the current one in place; any other label is trimmed.
           if(label != null)
               this.label = label.trim();
       }

       @Override
       public final boolean matchesPid(int number)
       {
           boolean match = false;
           if(pids != null)
           {
               int pidCount = pids.size();
               for(int i = 0; i < pidCount; i++)
                   if(((SCDAQPid)pids.get(i)).matchesPid(number))
                   {
                       match = true;
                       break;
                   }

           }
           return match;
       }

       public final void setFormulaType(int type)
       {
           formulaType = type;
       }

       /**
        * Binds, for each id in pidIds, the first known PID with that code, and sets pidPresent
        * false for it. Returns true only if every id was found.
        */
       public final boolean bindPids(List knownPids)
       {
           // A code with no match adds nothing, so later inputs shift down one position. Example:
           // pidIds [12, 13, 16] with 13 unknown binds 12 and 16 at positions 0 and 1, and the
           // method returns false. A null argument or null pidIds also returns false, and the
           // lists are left untouched.
           boolean formulaCollapsed = false;
           if(knownPids != null && pidIds != null)
           {
               // A service in the same process hands over its own objects, already bound by addPid.
               pids.clear();
               pidPresent.clear();
               int pidCount = knownPids.size();
               int quoteCount = pidIds.size();
               for(int j = 0; j < quoteCount; j++)
               {
                   Integer quotePidId = (Integer)pidIds.get(j);
                   for(int i = 0; i < pidCount; i++)
                   {
                       SCDAQPid pid = (SCDAQPid)knownPids.get(i);
                       if(quotePidId.equals(pid.getPidCode()))
                       {
                           pids.add(pid);
                           pidPresent.add(Boolean.valueOf(false));
                           break;
                       }
                   }

               }

               if(pidIds.size() == pids.size())                formulaCollapsed = true;
           }
           return formulaCollapsed;
       }

       @Override
       public String toString()
       {
           // A non-null name is put directly in front with no separator. Example: "Boost" and code
           // 300 give "BoostCalculated [300]".
           String s = "Calculated [" + getPidCode() + "]";
           if(getName() != null)
               s = getName() + s;
           return s;
       }

       @Override
       public int describeContents()
       {
           return 1;
       }

       /**
        * The order after super must match the Parcel constructor: slot, formulaType, a one-element
        * visibility array, then the count and each input code.
        */
       @Override
       public void writeToParcel(Parcel parcel, int flags)
       {
           super.writeToParcel(parcel, flags);
           parcel.writeInt(slot);
           parcel.writeInt(formulaType);
           parcel.writeBooleanArray(new boolean[] {
               isVisible()
           });
           int listSize =pidIds.size();
           parcel.writeInt(listSize);
           for(int i = 0; i < listSize; i++)
               parcel.writeInt(((Integer)pidIds.get(i)).intValue());

       }
   }
