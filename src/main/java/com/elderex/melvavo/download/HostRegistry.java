/*
 * Keeps the in-memory list of HostEntry objects, using the list itself as the lock and keeping
 * each entry's position equal to its index. Readers work on cloned snapshots. findForHost matches
 * kind 0 rules against wildcard host patterns. The resolve methods then choose each download
 * setting in a fixed order: the LinkItem's own override first, then a matching rule, then the
 * global Pref value. Kind 1 entries hold credentials and are found by prefix; saveCredentials
 * updates an existing one or creates a new one and persists the change through HostDatabase.
 */
package com.elderex.melvavo.download;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Pref;

import java.util.ArrayList;
import java.util.Random;

public final class HostRegistry
{
 /**
  * Also serves as the lock object for every method that touches the list.
  */
 private static ArrayList entries=new ArrayList();

 /**
  * A shallow copy, so callers iterate without holding the lock, but they still share the same
  * HostEntry objects.
  */
 public static ArrayList<HostEntry> getEntries(){synchronized(entries){return(ArrayList<HostEntry>)entries.clone();}}
 
 public static ArrayList<HostEntry> getEntriesByType(final int type)
 {final ArrayList<HostEntry> r=new ArrayList<HostEntry>();
  for(final Object e:getEntries()) //no synch race-cond
  {final HostEntry item=(HostEntry)e;
   if(item!=null){if(item.kind==type){r.add(item);}}
  }
  return r;
 }
 
 /**
  * Runs after each add and remove so that position always equals the list index, which serialize
  * and the sort in loadEntries depend on.
  */
 private static void reindex(){synchronized(entries){for(int i=0;i<entries.size();i++)
 {((HostEntry)entries.get(i)).position=i;}
 }}
 
 public static void clear(){synchronized(entries){entries.clear();}}
 
 public static void addAll(final ArrayList<HostEntry> entries){synchronized(HostRegistry.entries){HostRegistry.entries.addAll(entries);reindex();}}
 
 public static void add(final HostEntry he){synchronized(entries){entries.add(he);reindex();}}
 
 public static void remove(final HostEntry e){synchronized(entries){entries.remove(e);reindex();}}
 
 public static int indexOf(final HostEntry e){synchronized(entries){return entries.indexOf(e);}}
 
 /**
  * The host string may be a comma list; hosts are tried in order, and the first rule and pattern
  * that match win. Example: pattern "*.example.com" strips to ".example.com" and matches
  * "cdn.example.com" by suffix; "*cdn*" matches by containment; "cdn*" matches by prefix. A plain
  * pattern matches only the whole host, ignoring case.
  */
 public static HostEntry findForHost(final String host)
 {final String[] hss=host.split(",");
  for(final String hs:hss)
  {for(final Object o:getEntriesByType(0))
    {final HostEntry he=(HostEntry)o;
     if(he!=null)
     {final String[] cols=he.hostPatterns.split(",");
      for(final String pattern:cols)
      {final boolean starts=pattern.startsWith("*");final boolean ends=pattern.endsWith("*");
       // All stars are removed, including any in the middle, and a lone "*" becomes "" and matches
       // every host.
       final String pp=pattern.replace("*","");
       if(starts&&ends&&hs.contains(pp))return he;
       if(starts&&hs.endsWith(pp))return he;
       if(ends&&hs.startsWith(pp))return he;

       if(hs.compareToIgnoreCase(pp)==0)return he;
      }
     }
    }
  }
  return null;
 }
 
 public static String resolveSavePath(final LinkItem item)
 {if(item.filePath.length()!=0){return item.filePath.substring(0,item.filePath.lastIndexOf("/"));}
  else
  {final HostEntry e=findForHost(AppUtils.extractHost(item.url));
   if(e==null)
   {final String pattern;
    if(Pref.remeFlag){pattern=Pref.remePath.substring(0);}
    else
    {final boolean dirCat;
     // categoryFolders holds "true" (length 4) or "false" (length 5); an empty value is replaced
     // with the current preference and stored on the item, so later calls see a fixed value.
     if (item.categoryFolders.length ()==4){dirCat=true;}else if(item.categoryFolders.length()<4){item.categoryFolders=Pref.categoriesEnabled?"true":"false";dirCat=Pref.categoriesEnabled;}else{dirCat=false;}
     pattern = AppUtils.buildFilePath(dirCat,Pref.downloadDir,item.category,"/");
    }
    return pattern;
    }
   else{return e.saveDir.substring(0);}
  }
 }
 
 public static String resolveUserAgent(final LinkItem item)
 {if(item.url.contains("dimonvideo.ru")){return "DVGet";}
  else if(item.overrideAgent.length()!=0){return item.overrideAgent;}
  else
  {final String host=AppUtils.extractHost(item.url);
   // nextInt(5)+1 picks an index from 1 to 5, so index 0 is never chosen here.
   if(AppUtils.isVkUrl(host)&&Pref.getUserAgentChoice ()==0){return AppUtils.userAgents[(new Random().nextInt(5))+1];}
   else
   {final HostEntry e=findForHost(host);
    if(e==null)
    {if(AppUtils.customUserAgent==null){AppUtils.customUserAgent=AppUtils.userAgents[0];}
     return AppUtils.getUserAgent();}
    else{return e.agent;}
   }
  }
 }

 public static int resolveConnections(final LinkItem item)
 {if(item.connectionsOverride!=0){return item.connectionsOverride;}else
  {final HostEntry e=findForHost(AppUtils.extractHost(item.url));
   // A zero override means no override is set; a matching rule's value is returned even if it is
   // 0.
   if(e==null){return Pref.getDownloadCount();}else{return e.maxConnections;}
  }
 }
  
 public static int resolveSegments(final LinkItem item)
 {if(item.segmentsOverride!=0){return item.segmentsOverride;}else
  {final HostEntry e=findForHost(AppUtils.extractHost(item.url));
   if(e==null){return Pref.getDownloadThreads();}else{return e.maxSegments;}
  }
 }
 
 public static int resolveSpeedLimit(final LinkItem item)
 {if(item.speedOverride!=0){return item.speedOverride;}
  else{final HostEntry e=findForHost(AppUtils.extractHost(item.url));
  // Unlike connections and segments, a rule speed limit of 0 counts as unset and falls back to the
  // preference.
  if(e==null||e.speedLimit==0){return Pref.getDownloadSpeed();}else{return e.speedLimit;}
  }
 }
 
 public static HostEntry findByPrefix(final String prefix)
 {final String prefix2=prefix.toLowerCase();
  // Only credential entries are searched; the prefix is lowercased, and the stored pattern must
  // start with it.
  for(final Object o:getEntriesByType(1))
  {final HostEntry e=(HostEntry)o;
   if(e!=null)
   {if(e.hostPatterns.startsWith(prefix2)){return e;}}
  }
  return null;
 }
 
 public static void saveCredentials(final String prefix,final String user,final String pass)
 {boolean flag=false;
  for(final Object o:getEntriesByType(1))
  {final HostEntry e=(HostEntry)o;
   // Updates the first matching entry in place, then rewrites the whole table in the background.
   if(e!=null){if(e.hostPatterns.startsWith(prefix)){flag=true;e.username=user;e.password=pass;HostDatabase.updateEntriesAsync();break;}}
  }
  // The new entry is added to the registry before it is inserted, so serialize finds its real
  // position.
  if(!flag){final HostEntry mce=new HostEntry();mce.kind=1;mce.hostPatterns=prefix;mce.username=user;mce.password=pass;HostRegistry.add (mce);HostDatabase.addEntry (mce);}
 }
}
