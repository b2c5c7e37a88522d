/*
 * Holds one host rule (kind 0) or one credential record (kind 1) and converts it to and from a
 * single line of columns split by "<l>". load and serialize are synchronized on the entry, and
 * compareTo orders entries by position so a loaded list can be sorted into the saved order.
 */
package com.elderex.melvavo.download;

public final class HostEntry implements Comparable<Object>
{
 public volatile long rowId;
 
 public volatile String hostPatterns;
 public volatile String saveDir;
 public volatile String label;
 
 public volatile String agent;
 public volatile int maxConnections;
 
 public volatile int maxSegments;
 public volatile int speedLimit;
 
 public volatile int position;
 
 public volatile String username;
 public volatile String password;

 //0 - host rule, 1 - credentials
 public volatile int kind;
 
 public HostEntry()
 {
  // -1 means no database row has been assigned yet.
  rowId=-1;
  
  hostPatterns="";
  saveDir="";
  label="";
  
  agent="";
  maxConnections=0;
  
  maxSegments=0;
  speedLimit=0;
  
  position=0;
  
  username="";password="";
  kind=0;
 }
 
 public final synchronized void load(String s)
 {final String[] cols=s.split("<l>");hostPatterns=cols[0];saveDir=cols[1];
 label=cols[2];
 agent=cols[3];maxConnections=Integer.parseInt(cols[4]);
 maxSegments=Integer.parseInt(cols[5]);
 if(cols.length>=7)
 {position=Integer.parseInt(cols[6]);}
 if(cols.length>=8)
 {username=cols[7];password=cols[8];kind=Integer.parseInt(cols[9]);}
 if(cols.length>=11)
 {speedLimit=Integer.parseInt(cols[10]);}
 }
 
 public final synchronized String serialize()
 {position=HostRegistry.indexOf(this);
  return hostPatterns+"<l>"+saveDir+"<l>"+label+"<l>"+agent+"<l>"+maxConnections+"<l>"+maxSegments+"<l>"+position+"<l>"+
  username+"<l>"+password+"<l>"+kind+"<l>"+speedLimit;}
 
 /**
  * Ascending position order.
  */
 public final int compareTo(final Object o){return position>((HostEntry)o).position?1:position<((HostEntry)o).position?-1:0;}
}
