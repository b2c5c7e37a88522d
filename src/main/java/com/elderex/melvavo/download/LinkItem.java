/*
 * Represents one download: its URL, names, target path, progress, timing, per-download overrides
 * and a TaskScheduler of segments. The two-argument constructor registers the item in
 * DownloadQueue and inserts it into LinkDatabase in the background; the no-argument constructor
 * builds a bare item for load. serialize and load turn the item into a "<l>"-separated line, with
 * segments nested inside using "<t>" and "<i>". open, start, openEditor and stop check status and
 * state before acting, and start also enforces the global and per-host connection limits.
 */
package com.elderex.melvavo.download;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;

import com.elderex.melvavo.AEditor;
import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Back;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;

import java.util.ArrayList;

public final class LinkItem implements Comparable<Object>
{
 public volatile String url;
 public volatile String fileName;
 public volatile String filePath;
 
 public volatile String message;
 /**
  * 1 means running and 3 means waiting for a free slot; load and stop turn both back into 0.
  */
 public volatile int state;
 
 public volatile int category;
 /**
  * Taken from a global counter and also used as the notification id in cancel.
  */
 public volatile int sequence;
 /**
  * -1 until LinkDatabase inserts the row.
  */
 public volatile long rowId;
 
 public volatile long downloadedBytes;
 public volatile long totalBytes;
 
 public volatile long speed;
 public volatile long downloadTime;
 public volatile long remainingTime;
 public volatile long elapsedTime;
 
 public volatile int noResume;
 public volatile int queuePosition;
 
 public volatile int sendReferer;
 public volatile String pageUrl;
 
 public volatile int noRange;
 public volatile String cookies;
 
 public volatile boolean checked;
 public volatile boolean failed;
 public volatile boolean cancelled;
 
 public volatile boolean networkWaiting;
 public volatile long lastProgress;
 public volatile long existingBytes;
 
 /**
  * Only -1 lets open, start and openEditor act; 15 is changed to 17 by open, start and stop.
  */
 public volatile int status;
 /**
  * Either "true", "false" or empty; see HostRegistry.resolveSavePath.
  */
 public volatile String categoryFolders;
 
 public volatile String overrideAgent;
 /**
  * For each override, 0 means use the host rule or the preference instead.
  */
 public volatile int connectionsOverride;
 
 public volatile int segmentsOverride;
 public volatile int speedOverride;
 
 public volatile String suggestedName;
 public volatile String currentUrl;
 
 public volatile int retryLevel;
 public volatile int retrySeconds;
 
 public volatile long retriedAtBytes;
 
 public NotificationCompat.Builder notification;
 public TaskScheduler segments;
 
 public volatile String documentUri;
 

 public LinkItem(final String url,final String fileName)
 {Back.idleSeconds=0;filePath="";message="";state=0;category=0;AppUtils.lastSequence++;sequence=AppUtils.lastSequence;rowId=-1;
  downloadedBytes=0;totalBytes=0;speed=0;downloadTime=0;remainingTime=0;elapsedTime=0;noResume=0;
  
  queuePosition=0;sendReferer=0;pageUrl="";noRange=0;cookies="";
  checked=failed=cancelled=false;
  networkWaiting=false;lastProgress=0;
  status=-1;
  
  categoryFolders="";overrideAgent="";
  connectionsOverride=segmentsOverride=speedOverride=0;
  
  suggestedName="";currentUrl="";retryLevel=retrySeconds=0;retriedAtBytes=0;notification=null;
  
  setNames(url,fileName);
  segments = new TaskScheduler(this);
  documentUri="";
  
  // Inserted into the queue before the database write so serialize records a real queue position.
  DownloadQueue.insertTask(this);final ArrayList<LinkItem> arr=new ArrayList<LinkItem>();arr.add(this);LinkDatabase.insertLinksAsync(arr);
 }
 
 /**
  * Not registered anywhere; loadLinks fills the item with load and then queues it.
  */
 public LinkItem()
 {filePath="";message="";state=0;category=0;AppUtils.lastSequence++;sequence=AppUtils.lastSequence;rowId=-1;
  downloadedBytes=0;totalBytes=0;speed=0;downloadTime=0;remainingTime=0;elapsedTime=0;noResume=0;
  
  queuePosition=0;sendReferer=0;pageUrl="";noRange=0;cookies="";
  checked=failed=cancelled=false;
  networkWaiting=false;lastProgress=0;
  status=-1;
  
  categoryFolders="";overrideAgent="";
  connectionsOverride=segmentsOverride=speedOverride=0;
   
  suggestedName="";currentUrl="";retryLevel=retrySeconds=0;retriedAtBytes=0;notification=null;
  documentUri="";
  segments = new TaskScheduler(this);
 }

 public final synchronized LinkItem setNames(final String url,final String fileName)
 {this.url=url;this.fileName=fileName;category=AppUtils.findExtensionIndex(fileName);return this;}

 public final synchronized boolean load(final String s)
 {final String[] cols=s.split("<l>");if(cols.length>1&&cols[0].length() != 0)
 {//restore names
  setNames(cols[0],cols[1]);
  //path
  filePath=cols[2];
  //state
  state=Integer.parseInt(cols[3]);
  //sizes
  downloadedBytes=Long.parseLong(cols[4]);totalBytes=Long.parseLong(cols[5]);
  //times
  speed=Long.parseLong(cols[6]);downloadTime=Long.parseLong(cols[7]);remainingTime=Long.parseLong(cols[8]);
  // A running or waiting state is not restored, so nothing appears active after a reload.
  if(state==1||state==3){state=0;}
  //segments
  if(cols.length>=10&&cols[9].length()!=0)
  {final String tbs=cols[9];final String[] tss=tbs.split("<t>");
   for(final String ts:tss)
   {final String[] tcols=ts.split("<i>");final Segment s2=new Segment();s2.state=Integer.parseInt(tcols[0]);s2.index=Integer.parseInt(tcols[1]);s2.startOffset=Long.parseLong(tcols[2]);s2.position=Long.parseLong(tcols[3]);s2.endOffset=Long.parseLong(tcols[4]);
    if(s2.state==1){s2.state=0;}segments.addTask(s2);}
  }

  // Columns 10 to 13 are always read together.
  if(cols.length>=14)
  {categoryFolders=cols[10];overrideAgent=cols[11];connectionsOverride=Integer.parseInt(cols[12]);segmentsOverride=Integer.parseInt(cols[13]);}
  if(cols.length>=15)
  {queuePosition=Integer.parseInt(cols[14]);}
  if(cols.length>=16)
  {message=cols[15];}
  if(cols.length>=17)
  {noResume=Integer.parseInt(cols[16]);}
  if(cols.length>=18)
  {sendReferer=Integer.parseInt(cols[17]);}
  if(cols.length>=19)
  {pageUrl=cols[18];}
  if(cols.length>=20)
  {noRange=Integer.parseInt(cols[19]);}
  if(cols.length>=21)
  {cookies=cols[20];}
  if(cols.length>=22)
  {speedOverride=Integer.parseInt(cols[21]);}
  if(cols.length>=23)
  {documentUri=cols[22];}
  return true;}
  else{return false;}
 }

 public final synchronized String serialize()
 {queuePosition=DownloadQueue.indexOfTask(this);
  return url+"<l>"+fileName+"<l>"+filePath+"<l>"+state+"<l>"+downloadedBytes+"<l>"+totalBytes+"<l>"+speed+"<l>"+downloadTime+"<l>"+remainingTime+"<l>"+segments.serialize()+"<l>"
  +categoryFolders+"<l>"+overrideAgent+"<l>"+connectionsOverride+"<l>"+segmentsOverride+"<l>"+queuePosition+"<l>"+message+"<l>"+noResume+"<l>"+sendReferer+"<l>"+pageUrl
  +"<l>"+noRange+"<l>"+cookies+"<l>"+speedOverride+"<l>"+documentUri;
 }

 public final int compareTo(final Object o){return queuePosition>((LinkItem)o).queuePosition?1:queuePosition<((LinkItem)o).queuePosition?-1:0;}

 public final synchronized void open()
 {if(status==15){status=17;}
  if(status==-1)
  {if(filePath.length()==0&&documentUri.length() != 0){AppUtils.postMessage(AppUtils.getStringRes(R.string.s5121),true);}
   else
   {try
    {final Intent intent=new Intent(Intent.ACTION_VIEW);
     final String ext=fileName.substring(fileName.lastIndexOf(".") + 1);
     final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
     intent.setDataAndType(Uri.parse("file://" + filePath), mime == null ? "*/*" : mime);
     // Required when the activity is started from a context that is not an Activity.
     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     AppUtils.context.startActivity(intent);
    } catch (final Throwable t) {
     AppUtils.postMessage(AppUtils.getStringRes(R.string.act38) + " " + fileName, true);
    }
   }
  }
 }

 //state 1 - running, 3 - waiting for a free slot
 public final synchronized boolean start()
 {boolean result = false;
  if(status==15){status=17;}
  if(status==-1)
  {if(DownloadQueue.countByState(1)<Pref.getDownloadCount()&&DownloadQueue.countRunningOnSite(AppUtils.extractHost(url))<HostRegistry.resolveConnections(this))
   {state=1;
    // If the thread cannot start, the state returns to 0 and the method returns false.
    try{new DownloadTask(this).start();result = true;}catch(final Throwable t){state=0;}
   }else{state=3;}
  }
  return result;
 }

 public final synchronized boolean openEditor()
 {if(status==-1&&state!=1&&state!=3)
  {final Intent intent=new Intent(AppUtils.context,AEditor.class);intent.putExtra ("pos", DownloadQueue.indexOfTask (this));AppUtils.startIntentAsync(intent);return true;}
  else{return false;}
 }

 public final synchronized void cancel()
 {try{AppUtils.initNotification();AppUtils.notificationManager.cancel(sequence);}catch(final Throwable t){}
  notification=null;}

 public final synchronized void stop()
 {cancel();
  // Stops the item and removes it from the queue, but its database row stays.
  if(state==1||state==3){state=0;}
  if(status==15){status=17;}
  //remove from queue
  DownloadQueue.removeTask(this);
 }

 public final synchronized void stopAndRemove()
 {stop();final ArrayList<LinkItem> arr=new ArrayList<LinkItem>();arr.add(this);LinkDatabase.deleteLinksAsync(arr);}
}
