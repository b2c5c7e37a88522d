package com.elderex.melvavo;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

 public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static boolean editAuto;
	
	public static boolean servAuto;
	
	public static int servStop;
	
	public static boolean serviceEnabled;
	
	public static int powerStopPercent;
	
	public static boolean powerAuto;
	
	public static boolean noteFlag;
	
	public static boolean noteMess;
	
	public static boolean noteComm;
	
	public static boolean noteWino1;
	
	public static boolean noteWino2;
	
	public static boolean noteWino3;
	
	public static boolean noteWino4;
	
	public static boolean noteWino5;
	
	public static boolean noteWino6;
	
	public static int vibrateAdd;
	
	public static int vibrateFull;
	
	public static int vibrateErr;
	
	public static String sondAdd;
	
	public static String sondFul;
	
	public static String sondErr;
	
	public static boolean vibrFlag;
	
	public static boolean sondFlag;
	
	public static boolean categoriesEnabled;
	
	public static String archiveName;
	
	public static String archiveExts;
	
	public static boolean colrWini1;
	
	public static boolean colrWini2;
	
	public static boolean colrWini3;
	
	public static boolean colrWini4;
	
	public static boolean listFlag;
	
	public static boolean listButt;
	
	public static boolean listLeft;
	
	public static boolean topWindowEnabled;
	
	public static int topWindowSize;
	
	public static int topWindowHeight;
	
	public static int topWindowWidth;
	
	public static int topWindowHori;
	
	public static int topWindowVert;
	
	public static int topWindowX;
	
	public static int topWindowY;
	
	public static int topWindowTextColor;
	
	public static int topWindowBackColor;
	
	public static int topWindowProgColor;
	
	public static int topWindowAlpha;
	
	public static boolean topWino1;
	
	public static boolean topWino2;
	
	public static boolean topWino3;
	
	public static boolean topWino4;
	
	public static boolean topWino5;
	
	public static boolean topWino6;
	
	public static String dataImp0;
	
	public static String nameProgram;
	
	public static String programExts;
	
	public static String nameVideo;
	
	public static String videoExts;
	
	public static String musicName;
	
	public static String musicExts;
	
	public static String imageName;
	
	public static String imageExts;
	
	public static String nameText;
	
	public static String textExts;
	
	public static String nameOthers;
	
	public static String archivePath;
	
	public static String pathProgram;
	
	public static String pathVideo;
	
	public static String musicPath;
	
	public static String imagePath;
	
	public static String pathText;
	
	public static String otherPath;
	
	public static int themeColor;
	
	public static String downDirs;
	
	public static boolean colrButt5;
	
	public static boolean colrButt6;
	
	private static SharedPreferences preferences;
	
	private static SharedPreferences.Editor prefEditor;
	
	public static String dataImp1;
	
	public static String dataImp2;
	
	public static boolean noteBigSize;
	
	public static boolean noteBadLink;
	
	public static boolean noteSetBrow;
	
	public static boolean noteUrlBrow;
	
	public static boolean noteNotIcon;
	
	public static boolean notePlaning;
	
	public static boolean noteNewFile;
	
	public static boolean noteKitKat;
	
	public static boolean noteSmartDl;
	
	public static boolean noteSdCard;
	
	public static boolean remeFlag;
	
	public static String remePath;
	
	public static String customPath;
	
	public static boolean browFind;
	
	public static boolean browImag;
	
	public static boolean browJava;
	
	public static boolean browHist;
	
	public static boolean browDesk;
	
	public static boolean browTabs;
	
	public static boolean browLeft;
	
	public static boolean colrButt1;
	
	public static boolean colrButt2;
	
	public static boolean colrButt3;
	
	public static boolean colrButt4;
	
	public static boolean downFileNew;
	
	private static int downLoads3g;
	
	private static int downThreads3g;
	
	private static int downSpeed3g;
	
	private static int downMinSize3g;
	
	public static boolean downRestart;
	
	private static int colorMainBlack;
	
	private static int colorNameBlack;
	
	private static int colorInfoBlack;
	
	private static int colorProgBlack;
	
	private static int colorBackBlack;
	
	private static int colorCretBlack;
	
	private static int downErrors3g;
	
	private static int downTimeout3g;
	
	private static int downLoadsWf;
	
	private static int downThreadsWf;
	
	private static int downSpeedWf;
	
	private static int downMinSizeWf;
	
	private static int downErrorsWf;
	
	private static int downTimeoutWf;
	
	private static int downLoads3gWf;
	
	private static int downThreads3gWf;
	
	private static int downSpeed3gWf;
	
	private static int downMinSize3gWf;
	
	private static int downErrors3gWf;
	
	private static int downTimeout3gWf;
	
	private static int userAgent3g;
	
	private static int algorithm3g;
	
	private static int userAgentWf;
	
	private static int algorithmWf;
	
	private static int userAgent3gWf;
	
	private static int algorithm3gWf;
	
	private static int colorMainLight;
	
	private static int colorNameLight;
	
	private static int colorInfoLight;
	
	private static int colorProgLight;
	
	private static int colorBackLight;
	
	private static int colorCretLight;
	
	public static int downAdd;
	
	public static boolean downNext1;
	
	public static boolean downNext2;
	
	public static boolean downNext3;
	
	public static boolean downNext4;
	
	public static boolean downNext5;
	
	public static boolean downProFlag;
	
	public static int downProfile;
	
	public static boolean scheduleFlag;
	
	public static String scheduleStart;
	
	public static String scheduleStop;
	
	public static boolean schdMobile;
	
	public static boolean schdWifi;
	
	public static boolean schdRepeat;
	
	public static boolean schdExit;
	
	public static boolean schdMode;
	
	public static boolean interruptSize;
	
	public static boolean interruptFlag;
	
	public static boolean wifiFlag;
	
	public static boolean wifiAuto;
	
	public static boolean browserAuto;
	
	public static boolean editFlag;
	
	public static ArrayList<String[]> extsLists = new ArrayList<>();

	public static final Map<String, String> mimeExts = new HashMap<>();
	
	PreferenceScreen rootScreen;

	private static void loadPreferences(SharedPreferences sharedPreferences) {
		preferences = sharedPreferences;
		prefEditor = sharedPreferences.edit();
		if ((downDirs = preferences.getString("DOWN_DIRS", "")).length() == 0) {
			downDirs = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))
					.append("/")
					.append(AppResources.getString(R.string.app_main))
					.toString();
			prefEditor.putString("DOWN_DIRS", downDirs).commit();
		}
		downFileNew = preferences.getBoolean("DOWN_FILENEW", true);
		downRestart = preferences.getBoolean("DOWN_RESTART", false);
		downProFlag = preferences.getBoolean("DOWN_PROFLAG", false);
		downProfile = Integer.parseInt(preferences.getString("DOWN_PROFILE", "1"));
		customPath = preferences.getString("DOWN_CUSTOM",
				AppResources.getString(R.string.app_main));
		downLoads3g = preferences.getInt("DOWN_LOADS_3G", 1);
		downThreads3g = preferences.getInt("DOWN_THREADS_3G", 4);
		downMinSize3g = parseIntPref("DOWN_MINSIZE_3G", "256");
		downErrors3g = parseIntPref("DOWN_ERRORS_3G", "8192");
		downTimeout3g = parseIntPref("DOWN_TIMEOUT_3G", "16");
		downLoadsWf = preferences.getInt("DOWN_LOADS_WF", 2);
		downThreadsWf = preferences.getInt("DOWN_THREADS_WF", 6);
		downMinSizeWf = parseIntPref("DOWN_MINSIZE_WF", "1024");
		downErrorsWf = parseIntPref("DOWN_ERRORS_WF", "8192");
		downTimeoutWf = parseIntPref("DOWN_TIMEOUT_WF", "16");
		downLoads3gWf = preferences.getInt("DOWN_LOADS_3GWF", 1);
		downThreads3gWf = preferences.getInt("DOWN_THREADS_3GWF", 5);
		downMinSize3gWf = parseIntPref("DOWN_MINSIZE_3GWF", "512");
		downErrors3gWf = parseIntPref("DOWN_ERRORS_3GWF", "8192");
		downTimeout3gWf = parseIntPref("DOWN_TIMEOUT_3GWF", "16");
		downSpeedWf = preferences.getInt("_DOWN_SPEED_WF", 961);
		downSpeed3g = preferences.getInt("_DOWN_SPEED_3G", 961);
		downSpeed3gWf = preferences.getInt("_DOWN_SPEED_3GWF", 961);
		userAgent3g = Integer.parseInt(preferences.getString("DOWN_USERAGENT_3G", "0"));
		algorithm3g = Integer.parseInt(preferences.getString("DOWN_ALGORITM_3G", "0"));
		userAgentWf = Integer.parseInt(preferences.getString("DOWN_USERAGENT_WF", "0"));
		algorithmWf = Integer.parseInt(preferences.getString("DOWN_ALGORITM_WF", "0"));
		userAgent3gWf = Integer.parseInt(preferences.getString("DOWN_USERAGENT_3GWF", "0"));
		algorithm3gWf = Integer.parseInt(preferences.getString("DOWN_ALGORITM_3GWF", "0"));
		downAdd = Integer.parseInt(preferences.getString("DOWN_ADD", "1"));
		downNext1 = preferences.getBoolean("DOWN_NEXT1", false);
		downNext2 = preferences.getBoolean("DOWN_NEXT2", false);
		downNext3 = preferences.getBoolean("DOWN_NEXT3", false);
		downNext4 = preferences.getBoolean("DOWN_NEXT4", false);
		downNext5 = preferences.getBoolean("DOWN_NEXT5", false);
		vibrateAdd = preferences.getInt("VIBR_ADD_2", 50);
		vibrateFull = preferences.getInt("VIBR_FUL_2", 150);
		vibrateErr = preferences.getInt("VIBR_ERR_2", 300);
		servStop = preferences.getInt("SERV_STOP_2", 0);
		sondAdd = preferences.getString("SOND_ADD", "com.elderex.melvavo.Add.mp3");
		sondFul = preferences.getString("SOND_FUL", "com.elderex.melvavo.Done.mp3");
		sondErr = preferences.getString("SOND_ERR", "com.elderex.melvavo.Error.mp3");
		vibrFlag = preferences.getBoolean("VIBR_FLAG", true);
		sondFlag = preferences.getBoolean("SOND_FLAG", false);
		interruptSize = preferences.getBoolean("_INTR_SIZE", true);
		interruptFlag = preferences.getBoolean("_INTR_FLAG", true);
		wifiFlag = preferences.getBoolean("WIFI_FLAG", false);
		wifiAuto = preferences.getBoolean("WIFI_AUTO", false);
		browserAuto = preferences.getBoolean("BRWR_AUTO", true);
		editFlag = preferences.getBoolean("EDIT_FLAG", false);
		editAuto = preferences.getBoolean("EDIT_AUTO", false);
		servAuto = preferences.getBoolean("SERV_AUTO", false);
		serviceEnabled = preferences.getBoolean("SERV_FLAG", true);
		powerAuto = preferences.getBoolean("POWR_AUTO", false);
		powerStopPercent = preferences.getInt("POWR_STOP", 0);
		noteFlag = preferences.getBoolean("NOTE_FLAG", false);
		noteMess = preferences.getBoolean("NOTE_MESS", true);
		noteComm = preferences.getBoolean("NOTE_COMM", true);
		noteWino1 = preferences.getBoolean("NOTE_WINO_1", true);
		noteWino2 = preferences.getBoolean("NOTE_WINO_2", true);
		noteWino3 = preferences.getBoolean("NOTE_WINO_3", true);
		noteWino4 = preferences.getBoolean("NOTE_WINO_4", true);
		noteWino5 = preferences.getBoolean("NOTE_WINO_5", false);
		noteWino6 = preferences.getBoolean("NOTE_WINO_6", true);
		scheduleFlag = preferences.getBoolean("SCHD_FLAG", false);
		scheduleStart = preferences.getString("SCHD_START", "00:01");
		scheduleStop = preferences.getString("SCHD_STOP", "07:59");
		schdMobile = preferences.getBoolean("SCHD_MOBI", false);
		schdWifi = preferences.getBoolean("SCHD_WIFI", false);
		schdRepeat = preferences.getBoolean("SCHD_REPE", true);
		schdExit = preferences.getBoolean("SCHD_EXIT", false);
		schdMode = preferences.getBoolean("SCHD_MODE", false);
		categoriesEnabled = preferences.getBoolean("CATS_FLAG", false);
		archiveName = preferences.getString("NAME_ARCHIVE", "Archives");
		nameProgram = preferences.getString("NAME_PROGRAM", "Programs");
		nameVideo = preferences.getString("NAME_VIDEO", "Video");
		musicName = preferences.getString("NAME_MUSIC", "Music");
		imageName = preferences.getString("NAME_IMAGE", "Images");
		nameText = preferences.getString("NAME_TEXT", "Documents");
		nameOthers = preferences.getString("NAME_OTH", "Others");
		archiveExts = preferences.getString("EXTS_ARCHIVE_7",
				"zip,rar,cab,tar,7z,gz,xz,zz,bz,b1,db,mdf,iso,nrg,ccd,gcd,dmg,img,mds,mdx,wim,win,bwi,bin,bkp,bpp,pbp,gho,uzip,shar,nm3,nm7,map,ozf2,cgmap,dgdat,mdb,vdb,pdb,sql,abs,dat,duc,pak,cav,sav,sqlite,aar,alz,ipk,pit,kgb,gpg,cbr,cbz,fwz,zim,arc,arj,bz2,taz,tgz,txz,tbz,tlz,lzh,lzo,tbz2,lzma,zipx,raes,file,part,jigdo,torrent,tor,md5,001,002,003,004,005,z01,z02,z03,r01,r02,r03,dd,dz,cdb,dbs,adf,bak,bup,dta,flp,hpk,jdb,kdb,lha,obf,pbf,rem,sit,sna,vhd,wna,xva,xsql,zpak,ask,dbc,dsn,esp,gpc,isz,mbd,msa,ov2,rte");
		programExts = preferences.getString("EXTS_PROGRAM_7",
				"apk,exe,sis,ipa,xap,jar,sisx,jd,cs,ko,so,sh,py,adb,bat,lnk,pif,inf,reg,deb,run,box,cap,dlc,dpk,mq5,war,jad,jnlp,dll,msi,msu,msp,air,pbi,rpm,dev,pkg,hta,asi,pyc,lua,pwn,cls,ops,dcp,ova,obb,odex,mcusw,ioioapp,ips,fir,elf,bar,w3g,w3x,cso,swc,chd,rom,mpk,nds,nes,gba,gbc,gci,a26,z64,z8,z80,pup,gme,dsv,aos,cbs,osz,pck,ps2,cdp,mbn,omod,p3t,ftf,hwt,nth,utz,lwt,tsk,wgz,kdz,smt,wmz,xpi,crx,oex,ipsw,upkg,theme,rmskin,gadget,themepack,safariextz,vbox-extpack,sbin,diff,gambas,myapp,unity3d,ws,awk,azl,bas,bif,bio,bs7,bsi,cod,csh,ctf,cvd,dsk,efi,ex4,gem,hex,hqx,inc,lsp,mlc,nbm,paf,pet,qmg,scr,sfs,sim,vdf,vlt,vpx,ymp,zxp,fpsx,fzip,gb,st,gct,gsv,ird,nfi,pk3,ppf,prx,ptf,sgf,smc,szb,wad,wbfs,cmd,cpp,fla,gcs,isu,mpq,nb0,nbh,npk,ocx,pde,pdl,qcn,rdp,smd,suo,tap,vmi,phar");
		videoExts = preferences.getString("EXTS_VIDEO_7",
				"avi,mp4,mkv,3gp,wmv,flv,swf,dv,ts,rv,qt,3g2,3gp2,3gpx,3gpp,3gpp2,3p2,a2e,amc,are,asf,asx,axv,f4v,fid,flc,fli,gvp,iva,m15,m2t,m2ts,m4u,m4v,mod,mov,mp2,mpe,mpg,mpl,mts,nsv,ogm,ogv,qtl,rms,rvx,sdp,smi,viv,vob,wmx,wvp,vivo,qtrv,webm,rmvb,divx,mpeg,vdat,moov,mp4v,mpls,bdmv,anim,movie,fmpeg,mpeg4,otrkey,gvi,ifo,kmv,qtz,tvs,wtv,arf,fbz,r3d,vep");
		musicExts = preferences.getString("EXTS_MUSIC_7",
				"mp3,aac,ac3,wma,ogg,flac,au,it,ra,rm,sw,wv,xi,xm,3ga,669,aif,aifc,aiff,alp,amr,amz,ape,awb,axa,caf,cda,cue,dts,f4a,f4b,gp2,gp3,gp4,gp5,gpk,gsm,gtp,kar,m3u,m4a,m4b,m4r,med,mid,mka,mmf,mo3,mpc,mtm,nwc,oga,pls,ram,rax,rbs,s3m,sf2,sid,snd,sns,spx,stm,syx,tta,ult,uni,vdj,vlc,voc,wav,wave,wax,wvc,wvx,xmf,mpga,m3u8,midi,xspf,psflib,minipsf,kfn,ksf,mus,ptb,rfl,sib,vpl,opus,mpcpl,sb,aax,adg,df2,dss,sap,sdx,svx");
		imageExts = preferences.getString("EXTS_IMAGE_7",
				"jpg,gif,png,jpeg,ai,mp,pd,ps,3dm,3ds,abr,bmp,cdr,cfm,cmp,dcr,dzp,emf,eps,ico,irs,kom,mng,mtx,mtz,ncd,nef,odg,pbw,psd,psf,raw,rd5,skp,svf,svg,szn,tga,thm,tif,wdp,wmf,wrl,xcf,webp,svgz,sh3d,jpgh,ma,ani,apm,ase,c4d,cdg,cr2,ddd,dgn,dwf,dxf,fig,fpx,i3d,ica,jps,m3d,max,pat,pcs,pgm,ras,rle,rpf,sai,vsd,xsf,jpgx,hip,pxs,rw2,sto,sva,tiff");
		textExts = preferences.getString("EXTS_TEXT_7",
				"doc,xls,pdf,txt,djvu,md,rb,vs,zw,acb,akn,anb,atc,axd,azw,bgl,bpm,ccf,cer,crt,clf,clu,cpi,csa,der,dic,dpt,dsc,dtd,dvi,dwg,enw,exp,f4m,fbl,fln,hmt,hsc,hwp,ics,inb,inp,ivs,jam,key,lit,lrc,lst,mcc,mdl,mft,mol,mrc,ns2,nzb,p12,p7b,p7m,p7s,pbk,pbz,pez,pgn,plf,prc,rbz,rdf,ris,rsa,sdt,sig,sks,spc,sps,spr,srf,ssu,tnf,wct,wif,wps,xdf,acsm,anki,binx,prop,ovpn,sign,sha1,sha256,md5sum,crypt5,checksum,btsearch,changelog,kmz,gpx,cup,kml,mps,ssf,avs,asc,apt,chr,ttf,phf,woff,rsdf,urls,json,tex,log,vcf,srt,ass,sub,nfo,csv,rss,css,xul,xml,ini,cfg,sdc,odm,odp,ods,odt,otf,ots,ott,sds,rtf,fb2,chm,xps,oxps,mobi,epub,plist,bibtex,docbook,contents,shs,wks,wdb,adp,asd,mat,mpp,pub,wcm,trx,wri,wiz,pps,ppt,dot,pot,xla,xlc,xld,xll,xlm,xlt,xlw,docm,dotm,docx,dotx,ppam,potm,pptm,pptx,ppsm,ppsx,xltm,xlsb,xlam,xlsx,xlsm,xltx,sldm,mw,nb,afs,aia,asl,atn,ava,biz,cal,cat,cdf,cfc,clt,crl,ddg,diz,dnl,dof,dvs,dwt,ef2,eot,etd,ett,ewb,ext,fdf,fed,flo,gdg,gsb,gtx,icf,ide,ixl,lay,lng,lok,mar,mbp,mcr,mdd,mdt,mfw,mpx,mrp,mso,nas,oms,opd,oxt,pac,pcf,pdc,pes,pka,pnd,prd,ptp,puz,qsc,rcf,rfa,sfv,smx,spk,stb,stk,stl,sty,svl,top,tpf,tpl,trc,tsv,ttp,upd,vce,vcs,vpp,vtt,wld,wmc,wsc,wzs,xab,xbk,xsd,xsn,xwp,xyz,azw3,potx,spl7,accdb,pkpass,awp,ens,fth,ftl,ggb,gmk,gpp,grx,gxs,itz,lay,mwf,nti,opf,pdo,pfx,pkt,prt,rrf,sch,sef,sfp,skc,slf,sss,sxc,tac,trk,vbk,vxp,wba,wbk,wpt,wss,xcm,xwp,zlp,dwfx,indd,wlmp");
		// Extension lists in category order: archive, program, video, music, image, text
		extsLists.clear();
		extsLists.add(archiveExts.split(","));
		extsLists.add(programExts.split(","));
		extsLists.add(videoExts.split(","));
		extsLists.add(musicExts.split(","));
		extsLists.add(imageExts.split(","));
		extsLists.add(textExts.split(","));
		archivePath = preferences.getString("PATH_ARCHIVE", "");
		pathProgram = preferences.getString("PATH_PROGRAM", "");
		pathVideo = preferences.getString("PATH_VIDEO", "");
		musicPath = preferences.getString("PATH_MUSIC", "");
		imagePath = preferences.getString("PATH_IMAGE", "");
		pathText = preferences.getString("PATH_TEXT", "");
		otherPath = preferences.getString("PATH_OTH", "");
		themeColor = Integer.parseInt(preferences.getString("COLR_THEM_2", "1"));
		colorMainLight = preferences.getInt("COLR_MAIN_LIGHT_2", -1118482);
		colorNameLight = preferences.getInt("COLR_NAME_LIGHT", -16777216);
		colorInfoLight = preferences.getInt("COLR_INFO_LIGHT", -16777216);
		colorProgLight = preferences.getInt("COLR_PROG_LIGHT", -10049007);
		colorBackLight = preferences.getInt("COLR_BACK_LIGHT", -2039584);
		colorCretLight = preferences.getInt("COLR_CRET_LIGHT", -13395474);
		colorMainBlack = preferences.getInt("COLR_MAIN_BLACK_2", -14606047);
		colorNameBlack = preferences.getInt("COLR_NAME_BLACK", -1);
		colorInfoBlack = preferences.getInt("COLR_INFO_BLACK", -16777216);
		colorProgBlack = preferences.getInt("COLR_PROG_BLACK", -10049007);
		colorBackBlack = preferences.getInt("COLR_BACK_BLACK", -3355444);
		colorCretBlack = preferences.getInt("COLR_CRET_BLACK", -13395474);
		colrWini1 = preferences.getBoolean("COLR_WINI1", true);
		colrWini2 = preferences.getBoolean("COLR_WINI2", false);
		colrWini3 = preferences.getBoolean("COLR_WINI3", true);
		colrWini4 = preferences.getBoolean("COLR_WINI4", false);
		listFlag = preferences.getBoolean("LIST_FLAG", false);
		listButt = preferences.getBoolean("LIST_BUTT", themeColor == 0);
		listLeft = preferences.getBoolean("LIST_LEFT", false);
		topWindowEnabled = preferences.getBoolean("TOPW_FLAG", false);
		topWindowSize = preferences.getInt("_TOPW_SIZE", 9);
		topWindowHeight = preferences.getInt("_TOPW_HEIGHT", 33);
		topWindowWidth = preferences.getInt("_TOPW_WIDTH", 280);
		topWindowX = preferences.getInt("_TOPW_XCOORD", 0);
		topWindowY = preferences.getInt("_TOPW_YCOORD", 0);
		topWindowAlpha = preferences.getInt("_TOPW_ALPHA", 70);
		topWindowHori = Integer.parseInt(preferences.getString("TOPW_HORI", "0"));
		topWindowVert = Integer.parseInt(preferences.getString("TOPW_VERT", "0"));
		topWindowTextColor = preferences.getInt("TOPW_TCOLR", -16777216);
		topWindowBackColor = preferences.getInt("TOPW_BCOLR", -1179648);
		topWindowProgColor = preferences.getInt("TOPW_PCOLR", -8925184);
		topWino1 = preferences.getBoolean("TOPW_WINO1", true);
		topWino2 = preferences.getBoolean("TOPW_WINO2", false);
		topWino3 = preferences.getBoolean("TOPW_WINO3", false);
		topWino4 = preferences.getBoolean("TOPW_WINO4", false);
		topWino5 = preferences.getBoolean("TOPW_WINO5", false);
		topWino6 = preferences.getBoolean("TOPW_WINO6", false);
		dataImp0 = preferences.getString("DATA_IMP0", "");
		dataImp1 = preferences.getString("DATA_IMP1", "");
		dataImp2 = preferences.getString("DATA_IMP2", "");
		noteBigSize = preferences.getBoolean("NOTE_BIGSIZE", true);
		noteBadLink = preferences.getBoolean("NOTE_BADLINK", true);
		noteSetBrow = preferences.getBoolean("NOTE_SETBROW", true);
		noteUrlBrow = preferences.getBoolean("NOTE_URLBROW", true);
		noteNotIcon = preferences.getBoolean("NOTE_NOTICON", true);
		notePlaning = preferences.getBoolean("NOTE_PLANING", true);
		noteNewFile = preferences.getBoolean("NOTE_NEWFILE", true);
		noteKitKat = preferences.getBoolean("NOTE_KITKATE", true);
		noteSmartDl = preferences.getBoolean("NOTE_SMARTDL", true);
		noteSdCard = preferences.getBoolean("NOTE_SDDCARD", true);
		remeFlag = preferences.getBoolean("REME_FLAG", false);
		remePath = preferences.getString("REME_PATH", "");
		browFind = preferences.getBoolean("BROW_FIND", false);
		browImag = preferences.getBoolean("BROW_IMAG", true);
		browJava = preferences.getBoolean("BROW_JAVA", true);
		browHist = preferences.getBoolean("BROW_HIST", true);
		browDesk = preferences.getBoolean("BROW_DESK", false);
		browTabs = preferences.getBoolean("BROW_TABS", true);
		browLeft = preferences.getBoolean("BROW_LEFT", false);
		colrButt1 = preferences.getBoolean("COLR_BUTT1", false);
		colrButt2 = preferences.getBoolean("COLR_BUTT2", true);
		colrButt3 = preferences.getBoolean("COLR_BUTT3", true);
		colrButt4 = preferences.getBoolean("COLR_BUTT4", false);
		colrButt5 = preferences.getBoolean("COLR_BUTT5", false);
		colrButt6 = preferences.getBoolean("COLR_BUTT6", false);
		// Above API 19 these two options are forced off and the stored values reset
		if (Build.VERSION.SDK_INT > 19) {
			if (schdMobile) {
				schdMobile = false;
				prefEditor.putBoolean("SCHD_MOBI", false).commit();
			}
			if (downNext4) {
				downNext4 = false;
				prefEditor.putBoolean("DOWN_NEXT4", false).commit();
			}
		}
		// MIME type to file extension
		mimeExts.clear();
		mimeExts.put("application/zip", "zip");
		mimeExts.put("application/pdf", "pdf");
		mimeExts.put("application/msword", "doc");
		mimeExts.put("application/epub+zip", "epub");
		mimeExts.put("application/java-archive", "jar");
		mimeExts.put("application/vnd.ms-excel", "xls");
		mimeExts.put("application/vnd.ms-powerpoint", "ppt");
		mimeExts.put("application/vnd.ms-cab-compressed", "cab");
		mimeExts.put("application/vnd.android.package-archive", "apk");
		mimeExts.put("application/vnd.symbian.install", "sisx");
		mimeExts.put("application/x-msdownload", "exe");
		mimeExts.put("application/x-7z-compressed", "7z");
		mimeExts.put("application/x-rar-compressed", "rar");
		mimeExts.put("application/x-silverlight-app", "xap");
		mimeExts.put("application/x-shockwave-flash", "swf");
		mimeExts.put("audio/ac3", "ac3");
		mimeExts.put("audio/ogg", "ogg");
		mimeExts.put("audio/mpeg", "mp3");
		mimeExts.put("audio/flac", "flac");
		mimeExts.put("audio/webm", "webm");
		mimeExts.put("audio/vorbis", "ogg");
		mimeExts.put("audio/x-aac", "aac");
		mimeExts.put("audio/x-wav", "wav");
		mimeExts.put("audio/x-aiff", "aiff");
		mimeExts.put("audio/x-ms-wma", "wma");
		mimeExts.put("audio/vnd.wave", "wav");
		mimeExts.put("image/gif", "gif");
		mimeExts.put("image/png", "png");
		mimeExts.put("image/bmp", "bmp");
		mimeExts.put("image/jpeg", "jpeg");
		mimeExts.put("image/tiff", "tiff");
		mimeExts.put("image/svg+xml", "svg");
		mimeExts.put("image/vnd.djvu", "djvu");
		mimeExts.put("image/vnd.adobe.photoshop", "psd");
		mimeExts.put("text/rtf", "rtf");
		mimeExts.put("text/csv", "csv");
		mimeExts.put("text/plain", "txt");
		mimeExts.put("video/avi", "avi");
		mimeExts.put("video/mp4", "mp4");
		mimeExts.put("video/ogg", "ogg");
		mimeExts.put("video/3gpp", "3gp");
		mimeExts.put("video/mpeg", "mpg");
		mimeExts.put("video/webm", "webm");
		mimeExts.put("video/quicktime", "qt");
		mimeExts.put("video/x-flv", "flv");
		mimeExts.put("video/x-ms-wmv", "wmv");
		mimeExts.put("video/x-msvideo", "avi");
		mimeExts.put("video/x-matroska", "mkv");
	}

}
