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
 
 public volatile String referer;
 public volatile int state;
 
 public volatile int category;
 public volatile int sequence;
 public volatile long rowId;
 
 public volatile long downloadedBytes;
 public volatile long totalBytes;
 
 public volatile long startTime;
 public volatile long lastActive;
 public volatile long finishedTime;
 public volatile long elapsedTime;
 
 public volatile int segmentCount;
 public volatile int queuePosition;
 
 public volatile int retries;
 public volatile String comment;
 
 public volatile int priority;
 public volatile String proxy;
 
 public volatile boolean paused;
 public volatile boolean failed;
 public volatile boolean cancelled;
 
 public volatile boolean autoRetry;
 public volatile long lastProgress;
 public volatile long existingBytes;
 
 public volatile int status;
 public volatile String altUrl;
 
 public volatile String overrideAgent;
 public volatile int connectionsOverride;
 
 public volatile int segmentsOverride;
 public volatile int retryOverride;
 
 public volatile String mirror;
 public volatile String cookie;
 
 public volatile int errorCode;
 public volatile int retryCount;
 
 public volatile long lastSeen;
 
 public NotificationCompat.Builder notification;
 public TaskScheduler segments;
 
 public volatile String hint;
 

 public LinkItem(final String url,final String fileName)
 {Back.idleSeconds=0;filePath="";referer="";state=0;category=0;AppUtils.lastSequence++;sequence=AppUtils.lastSequence;rowId=-1;
  downloadedBytes=0;totalBytes=0;startTime=0;lastActive=0;finishedTime=0;elapsedTime=0;segmentCount=0;
  
  queuePosition=0;retries=0;comment="";priority=0;proxy="";
  paused=failed=cancelled=false;
  autoRetry=false;lastProgress=0;
  status=-1;
  
  altUrl="";overrideAgent="";
  connectionsOverride=segmentsOverride=retryOverride=0;
  
  mirror="";cookie="";errorCode=retryCount=0;lastSeen=0;notification=null;
  
  setNames(url,fileName);
  segments = new TaskScheduler(this);
  hint="";
  
  DownloadQueue.insertTask(this);final ArrayList<LinkItem> arr=new ArrayList<LinkItem>();arr.add(this);LinkDatabase.insertLinksAsync(arr);
 }
 
 public LinkItem()
 {filePath="";referer="";state=0;category=0;AppUtils.lastSequence++;sequence=AppUtils.lastSequence;rowId=-1;
  downloadedBytes=0;totalBytes=0;startTime=0;lastActive=0;finishedTime=0;elapsedTime=0;segmentCount=0;
  
  queuePosition=0;retries=0;comment="";priority=0;proxy="";
  paused=failed=cancelled=false;
  autoRetry=false;lastProgress=0;
  status=-1;
  
  altUrl="";overrideAgent="";
  connectionsOverride=segmentsOverride=retryOverride=0;
   
  mirror="";cookie="";errorCode=retryCount=0;lastSeen=0;notification=null;
  hint="";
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
  startTime=Long.parseLong(cols[6]);lastActive=Long.parseLong(cols[7]);finishedTime=Long.parseLong(cols[8]);
  if(state==1||state==3){state=0;}
  //segments
  if(cols.length>=10&&cols[9].length()!=0)
  {final String tbs=cols[9];final String[] tss=tbs.split("<t>");
   for(final String ts:tss)
   {final String[] tcols=ts.split("<i>");final Segment s2=new Segment();s2.state=Integer.parseInt(tcols[0]);s2.kind=Integer.parseInt(tcols[1]);s2.startOffset=Long.parseLong(tcols[2]);s2.position=Long.parseLong(tcols[3]);s2.endOffset=Long.parseLong(tcols[4]);
    if(s2.state==1){s2.state=0;}segments.addTask(s2);}
  }

  if(cols.length>=14)
  {altUrl=cols[10];overrideAgent=cols[11];connectionsOverride=Integer.parseInt(cols[12]);segmentsOverride=Integer.parseInt(cols[13]);}
  if(cols.length>=15)
  {queuePosition=Integer.parseInt(cols[14]);}
  if(cols.length>=16)
  {referer=cols[15];}
  if(cols.length>=17)
  {segmentCount=Integer.parseInt(cols[16]);}
  if(cols.length>=18)
  {retries=Integer.parseInt(cols[17]);}
  if(cols.length>=19)
  {comment=cols[18];}
  if(cols.length>=20)
  {priority=Integer.parseInt(cols[19]);}
  if(cols.length>=21)
  {proxy=cols[20];}
  if(cols.length>=22)
  {retryOverride=Integer.parseInt(cols[21]);}
  if(cols.length>=23)
  {hint=cols[22];}
  return true;}
  else{return false;}
 }

 public final synchronized String serialize()
 {queuePosition=DownloadQueue.indexOfTask(this);
  return url+"<l>"+fileName+"<l>"+filePath+"<l>"+state+"<l>"+downloadedBytes+"<l>"+totalBytes+"<l>"+startTime+"<l>"+lastActive+"<l>"+finishedTime+"<l>"+segments.serialize()+"<l>"
  +altUrl+"<l>"+overrideAgent+"<l>"+connectionsOverride+"<l>"+segmentsOverride+"<l>"+queuePosition+"<l>"+referer+"<l>"+segmentCount+"<l>"+retries+"<l>"+comment
  +"<l>"+priority+"<l>"+proxy+"<l>"+retryOverride+"<l>"+hint;
 }

 public final int compareTo(final Object o){return queuePosition>((LinkItem)o).queuePosition?1:queuePosition<((LinkItem)o).queuePosition?-1:0;}

 public final synchronized void open()
 {if(status==15){status=17;}
  if(status==-1)
  {if(filePath.length()==0&&hint.length() != 0){AppUtils.postMessage(AppUtils.getStringRes(R.string.s5121),true);}
   else
   {try
    {final Intent intent=new Intent(Intent.ACTION_VIEW);
     final String ext=fileName.substring(fileName.lastIndexOf(".") + 1);
     final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
     intent.setDataAndType(Uri.parse("file://" + filePath), mime == null ? "*/*" : mime);
     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     AppUtils.context.startActivity(intent);
    } catch (final Throwable t) {
     AppUtils.postMessage(AppUtils.getStringRes(R.string.act38) + " " + fileName, true);
    }
   }
  }
 }

 //state 1 - running, 3 - waiting for a free slot
 public final synchronized boolean start2()
 {boolean result = false;
  if(status==15){status=17;}
  if(status==-1)
  {if(DownloadQueue.countByState(1)<Pref.getDownloadCount()&&DownloadQueue.countInCategory(AppUtils.extractHost(url))<HostRegistry.resolveConnections(this))
   {state=1;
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
  if(state==1||state==3){state=0;}
  if(status==15){status=17;}
  //remove from queue
  DownloadQueue.removeTask(this);
 }

 public final synchronized void stopAndRemove()
 {stop();final ArrayList<LinkItem> arr=new ArrayList<LinkItem>();arr.add(this);LinkDatabase.deleteLinksAsync(arr);}
}
