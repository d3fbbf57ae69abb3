/*
 * Gives the game a set of Android helpers: a shared static Activity, set by the constructor, backs
 * link methods that open fixed web or store pages as VIEW intents, and a download path that saves
 * files into a CDNFolder directory beside the app's files dir. AKCDNAndroidDownloadThread runs
 * AKCDNDownLoadCDNFile on a new thread. That method calls AKCDNDownLoadPatchFileFunc up to three
 * times, checks each result against the length stored in nDownloadFileSize, and reports 100 or -1
 * to native code. Every method that touches activity needs the constructor to have run first.
 */
package com.daldavel.actionpuzzlefamily.kakao.freefull.google.global.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.daldavel.wrapper.kernel.CWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class CUserDefined extends CWrapper {
	public static final String STICK_PLAY_PACKAGE_NAME = "com.daldavel.enjoyyut.kakao.freefull.google.global.android.common";
	/**
	 * Read by the link and path methods; it stays null until an instance is constructed, so
	 * earlier calls throw NullPointerException when they dereference it.
	 */
	public static Activity activity=null;
	/**
	 * Only stores the activity, so a later construction replaces it for every caller.
	 */
	public CUserDefined(Activity activity, GLSurfaceView glSurfaceView) {
		CUserDefined.activity=activity;
	}
	/**
	 * Nothing here catches ActivityNotFoundException, so the call throws if no installed app
	 * handles VIEW for the URI.
	 */
	public static void GoLinkUpdate() {
		String marketurl = "http://m.gamestudio.example/r?c=7259";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkReview() {
		String marketurl = "http://m.gamestudio.example/r?c=7258";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkMoregames() {
		String marketurl = "http://m.gamestudio.example/ko/main/android/kakao";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerHomerunking() {
		// A store URI with a percent-encoded referrer query; it opens only if some app handles the
		// market scheme.
		String marketurl = "market://details?id=com.daldavel.homerunking.kakao.freefull.google.global.android.common&referrer=utm_source%3DKakaoUI%26utm_medium%3Dbanner%26utm_term%3D20121227190244%26utm_content%3D%26utm_campaign%3Dhomerunking";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerDerbydays() {
		String marketurl = "market://details?id=com.daldavel.derbyday.kakao.freefull.google.global.android.common&referrer=utm_source%3DKakaoUI%26utm_medium%3Dbanner%26utm_term%3D20121227185856%26utm_content%3D%26utm_campaign%3Dderbydays";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerTinypang() {
		String marketurl = "market://details?id=com.daldavel.tinypang.kakao.freefull.google.global.android.common&referrer=utm_source%3DKakaoUI%26utm_medium%3Dbanner%26utm_term%3D20121227190340%26utm_content%3D%26utm_campaign%3Dtinypang";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	/**
	 * Tries to open the installed app through its custom-scheme URI. getPackageInfo throws
	 * NameNotFoundException when the package is absent, and startActivity throws
	 * ActivityNotFoundException when nothing handles the scheme; either case sends the user to the
	 * web page below.
	 */
	public static void GoToStickPlay() {
		PackageManager pm = activity.getPackageManager();
		Boolean bExistPackage = true;
		try {

			if (pm.getPackageInfo(STICK_PLAY_PACKAGE_NAME,
					PackageManager.GET_SIGNATURES) != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("kakaoYOUR_KAKAO_APP_ID://"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			bExistPackage = false;
			e.printStackTrace();
		}

		// Reached with false only after one of the two caught exceptions; if the intent started,
		// the flag stays true.
		if (bExistPackage == false) {
			String marketurl = "http://m.gamestudio.example/r?c=7519";
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(marketurl));
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(marketIntent);
		}
	}
	public static void GoLinkBannerBladeRush() {
		String marketurl = "http://m.gamestudio.example/r?c=5392";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerLittleLegend() {
		String marketurl = "http://m.gamestudio.example/r?c=5143";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerHeroeswar() {
		String marketurl = "http://m.gamestudio.example/r?c=5024";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerTinyPang2() {
		String marketurl = "http://m.gamestudio.example/r?c=7103";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void GoLinkBannerPaperFriends() {
		String marketurl = "http://m.gamestudio.example/r?c=7101";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(marketurl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	public static void SendAdBrixKakaoTalkConnectSuccess() {
	}
	/**
	 * Returns null only if the charset lookup fails, which the Java platform's required UTF-8
	 * support rules out; a null argument throws NullPointerException.
	 */
	public static byte[] GetUtf8Bytes(String pString) {
        byte[] pResult = null;
		try {
			pResult = pString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return pResult;
	}
	public static void SetCaulyReportAction(String paramString) {
	}
	/**
	 * Unlike the fixed links, the URI comes from the caller and is parsed as given.
	 */
	public static void GotoUrlLink(String strUrl) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(marketIntent);
	}
	/**
	 * Result codes passed to the native callback, which receives one of these rather than a
	 * percentage.
	 */
	static final int AKCDN_DOWNLOAD_SUCCESS = 100;
	static final int AKCDN_DOWNLOAD_FAIL = -1;
	public static native void nativeAKCDNAndroidThreadDownloadProgress(int nProgressValue);
	/**
	 * Content length of the latest HTTP 200 response, or -1 when the server sends none; it is
	 * written by AKCDNDownLoadPatchFileFunc and read by AKCDNDownLoadCDNFile.
	 */
	public static int nDownloadFileSize = 0;
	/**
	 * Keeps the part of the files dir before the first occurrence of the package name, then
	 * appends the package name and the folder. For files dir /data/data/p/files and package p, it
	 * returns /data/data/p/CDNFolder/. If indexOf returns -1, substring throws.
	 */
	public static String getCachePath() {
	    String dirAttach = "/CDNFolder";

	    String userDir = activity.getFilesDir().getPath();
	    String strMyAppDir = userDir.substring(0, userDir.indexOf(activity.getPackageName()));

	    String strHomePath = strMyAppDir+activity.getPackageName() + dirAttach;

	    File Dir = new File(strHomePath);

	    // Every call creates the folder if needed, including the calls made by isInsideCachePath.
	    if (!Dir.exists()) {
	        Dir.mkdir();
	    }

	    strHomePath += "/";

	    return strHomePath;
	}
	/**
	 * Compares canonical paths, so .. segments and links are resolved first. With base
	 * /x/CDNFolder/, /x/CDNFolder passes through the equals check, and /x/CDNFolder2/a fails
	 * because it does not start with the base plus separator. An IOException counts as outside.
	 */
	private static boolean isInsideCachePath(File file) {
		try {
			String base = new File(getCachePath()).getCanonicalPath() + File.separator;
			String path = file.getCanonicalPath();
			return path.startsWith(base) || (path + File.separator).equals(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Returns at once; the download and the native callback both run on the new thread.
	 */
	public static void AKCDNAndroidDownloadThread(final String strUrl, 
			final String strFolder, final String strFile) 
	{
		Thread AKCDNDownloadThread = new Thread()
		{
			public void run()
			{
				AKCDNDownLoadCDNFile(strUrl, strFolder, strFile);
			}
		};
		AKCDNDownloadThread.start();
	}
	/**
	 * Returns 100 after saving the response body, or -1 on a non-200 status or on any exception,
	 * including a failed path check.
	 */
	public static int AKCDNDownLoadPatchFileFunc(String strUrl, String strFolder, String strFile) {

		String strHomePath;
        int nResult = AKCDN_DOWNLOAD_SUCCESS;
        
        try {
            URL url;
            URLConnection urlConnection;
            HttpURLConnection httpConn;

            int nResponseCode = 0;
            url = new URL(strUrl);
            urlConnection = url.openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                httpConn = (HttpURLConnection) urlConnection;
            } else {
                httpConn = (HttpsURLConnection) urlConnection;
            }
            // Bounds only the connect phase; no read timeout is set here.
            httpConn.setConnectTimeout(30000);
            nResponseCode = httpConn.getResponseCode();

            if (nResponseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = null;    
                FileOutputStream fout = null;
                File patchFile = null;
                File patchDir = null;
                
                if( strFolder != null && strFolder.length() > 0 )
                    strHomePath = getCachePath() + strFolder + "/";
                else
                	strHomePath = getCachePath();
                
                // A value of -1 means the length is unknown, and the caller then skips the size
                // comparison.
                nDownloadFileSize = httpConn.getContentLength();
                patchDir = new File(strHomePath);
                // Both the folder and the file are resolved canonically, so a strFolder or strFile
                // with .. that leaves the cache folder is rejected before anything is deleted or
                // written.
                if (!isInsideCachePath(patchDir) || !isInsideCachePath(new File(patchDir, strFile))) {
                    throw new IOException("Invalid download path");
                }
                // An old copy is deleted before writing. mkdir makes only one level, so if a
                // nested strFolder's parent is missing, opening the FileOutputStream fails and the
                // method returns -1.
                if(patchDir.exists()) {
            		patchFile = new File(patchDir, strFile);
            		if(patchFile.exists()) {
            			patchFile.delete();
            		}
                } else {
            		patchDir.mkdir();
            		patchFile = new File(patchDir, strFile);
                }
        		try {
        			in = new BufferedInputStream(httpConn.getInputStream());
        			fout = new FileOutputStream(patchFile);
        			int count = 0;
        			byte data[] = new byte[1024];
        			while ((count = in.read(data)) != -1) {
        				fout.write(data, 0, count);
        			}
        		} finally {
        			// Runs on success and on any read or write failure; the exception still
        			// reaches the outer catch, which turns it into -1.
        			if (in != null) in.close();
        			if (fout != null) { fout.flush(); fout.close(); }
        			httpConn.disconnect();
        		}
            } else {
                // Any non-200 status, redirects included, is a failure and nothing is written.
                httpConn.disconnect();
                nResult = AKCDN_DOWNLOAD_FAIL;
            }
        } catch (Exception e) {
        	e.printStackTrace();
	      	nResult = AKCDN_DOWNLOAD_FAIL;
        }
	  	return nResult;
	}
	/**
	 * Blocks while up to three downloads run, then calls the native callback exactly once with 100
	 * or -1.
	 */
	public static void AKCDNDownLoadCDNFile(final String strUrl, 
			final String strFolder, final String strFile) 
	{
		int nReturnResult = AKCDN_DOWNLOAD_SUCCESS;
		int nAttempCnt = 0;
        String strHomePath;

		// Up to three attempts; a download only counts when the file size matches the reported length, if one is reported
		do
		{
			++nAttempCnt;
			nReturnResult = AKCDNDownLoadPatchFileFunc( strUrl, strFolder, strFile );
            
            // Rebuilds the target path the same way the download function does, so the check looks
            // at the same file.
            if( strFolder != null && strFolder.length() > 0 )
                strHomePath = getCachePath() + strFolder + "/";
            else
            	strHomePath = getCachePath();
            
       		File patchFile = new File(strHomePath+strFile);
       		// For example, a reported length of 2048 with a saved file of 1024 bytes counts as a
       		// failure. With a length of -1, any regular file passes.
       		if(nReturnResult != AKCDN_DOWNLOAD_SUCCESS || !patchFile.isFile() || (nDownloadFileSize >= 0 && patchFile.length() != nDownloadFileSize)) {
       			// Deletes only inside the cache folder, so a name that resolves elsewhere removes
       			// nothing.
       			if (isInsideCachePath(patchFile)) {
       				patchFile.delete();
       			}
            } else {       	
            	break;
            }
			// The limit is checked after cleanup, so the third failure leaves no partial file and
			// forces the result to -1.
			if( nAttempCnt >= 3 )
			{
				nReturnResult = AKCDN_DOWNLOAD_FAIL;
				break;
			}
		}while(true);
		// Runs on the thread that did the download.
		nativeAKCDNAndroidThreadDownloadProgress( nReturnResult );
	}
	/**
	 * Same derivation as getCachePath, without the folder and without creating any directory:
	 * files dir /data/data/p/files with package p gives /data/data/p.
	 */
	public static String GetMyPath(){
		String userDir = activity.getFilesDir().getPath();
		String strMyAppDir =
            userDir.substring(0, userDir.indexOf(activity.getPackageName()));
		
		String MyPath = strMyAppDir + activity.getPackageName();
		
		return MyPath;
	}
}
