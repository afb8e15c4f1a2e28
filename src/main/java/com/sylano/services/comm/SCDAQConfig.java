/*
 * Collects SCDAQConfigPid requests into one list, serializes them to 8 bytes each for the device,
 * and carries them across a Parcel. addPid keeps one entry per address: if two entries share an
 * address, the one with the shorter length is kept. addPids and addNewPid both go through that
 * rule. getConfigPids returns the live list, so changes made to it bypass the rule.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SCDAQConfig implements Parcelable{

	public static final Parcelable.Creator CREATOR = new ConfigCreator();
	
	 List configPids;

       public SCDAQConfig()
       {
           // 96 is only the starting capacity, not a limit.
           configPids = new ArrayList(96);
       }

       private SCDAQConfig(Parcel parcel)
       {
    	   configPids = new ArrayList(96);
           // Reads a count and then that many entries, mirroring writeToParcel.
           int size = parcel.readInt();
           for(int i = 0; i < size; i++)
               configPids.add(new SCDAQConfigPid(parcel));

       }

       /**
        * The byte argument is ignored; this gives code in the same package access to the private
        * Parcel constructor.
        */
       SCDAQConfig(Parcel parcel, byte byte0)
       {
           this(parcel);
       }
       
       
       /**
        * "BYTE" is checked first and gives 1, anything containing "DWORD" gives 4, and everything
        * else gives 2. Example: "UBYTE" gives 1 and "WORD" gives 2.
        */
       public static int sizeOfType(String typeString)
       {
           if(typeString.contains("BYTE"))                return 1;
           return !typeString.contains("DWORD") ? 2 : 4;
       }

       public final SCDAQConfigPid addNewPid(int length)
       {
           // Every call uses the same fixed address, so repeated calls collide in addPid and only
           // the shortest length is kept.
           SCDAQConfigPid configPid = new SCDAQConfigPid(86, 20292, 4, length);
           return addPid(configPid);
       }

       /**
        * Returns the entry that ends up stored. Example: existing length 4, new length 2 replaces
        * the existing entry and returns the new one; existing length 2, new length 4 drops the new
        * one and returns the existing one. Equal lengths keep the existing entry.
        */
       public final SCDAQConfigPid addPid(SCDAQConfigPid configPid)
       {
           if(configPid == null)
               return null;
           SCDAQConfigPid ret = configPid;
           SCDAQConfigPid dupPid = null;
           if(configPid != null)
               dupPid = findPid(configPid.getAddress());
           if(dupPid != null)
               if(dupPid.getLength() > configPid.getLength())
               {
                   removePid(dupPid.getAddress());
               } else
               {
                   ret = dupPid;
                   return ret;
               }
           configPids.add(configPid);
           return ret;
       }

       public final void clear()
       {
           configPids.clear();
       }

       public final void addPids(List pids)
       {
           int newPidCount = pids.size();
           for(int i = 0; i < newPidCount; i++)
           {
               SCDAQConfigPid configPid = (SCDAQConfigPid)pids.get(i);
               addPid(configPid);
           }

       }

       /**
        * Linear scan that returns the first entry with this address, or null.
        */
       public final SCDAQConfigPid findPid(int address)
       {
           if(configPids != null)
           {
               int size = configPids.size();
               for(int i = 0; i < size; i++)
                   if(((SCDAQConfigPid)configPids.get(i)).getAddress() == address)
                       return (SCDAQConfigPid)configPids.get(i);

           }
           return null;
       }

       public final List getConfigPids()
       {
           return configPids;
       }

       public final int getPidCount()
       {
           return configPids.size();
       }

       /**
        * Removes only the first entry with this address; if none matches, nothing happens.
        */
       public final void removePid(int address)
       {
           int size = configPids.size();
           for(int i = 0; i < size; i++)
               if(((SCDAQConfigPid)configPids.get(i)).getAddress() == address)
               {
                   configPids.remove(i);
                   break;
               }

       }

       /**
        * Entry i is copied to offset i × 8. Example: three entries give 24 bytes, the second at
        * bytes 8 to 15.
        */
       public final byte[] toBytes()
       {
           int tokens = configPids.size();
           byte pidBytes[] = new byte[tokens * 8];
           for(int i = 0; i < tokens; i++)
           {
               byte thisPid[] = ((SCDAQConfigPid)configPids.get(i)).toBytes();
               System.arraycopy(thisPid, 0, pidBytes, i * 8, 8);
           }

           return pidBytes;
       }

       @Override
       public int describeContents()
       {
           return 0;
       }

       @Override
       public String toString()
       {
           String result = getPidCount() + " ";
           int size = configPids.size();
           // Example output: "2 [100] [200] ".
           for(int i = 0; i < size; i++)                result = result + ((SCDAQConfigPid)configPids.get(i)).toString();

           return result;
       }

       @Override
       public void writeToParcel(Parcel parcel, int flags)
       {
           // The count must come first, because the Parcel constructor reads it to know how many
           // entries follow.
           int size = configPids.size();
           parcel.writeInt(size);
           for(int i = 0; i < size; i++)
               ((SCDAQConfigPid)configPids.get(i)).writeToParcel(parcel, flags);

       }
}
