/*
 * Static helpers for the UI layer: small text files and package-named preferences, bitmaps loaded
 * from class resources or files and resized to the screen bucket, downloads, zip extraction, feed
 * and page fetching, and the consent dialog. An instance also serves as a plain holder for one
 * row's name, date, snippet, picture view and thread id. Many helpers turn failures into null, -1,
 * false or an empty string instead of throwing. Private helpers carry the shared work: readStream
 * for both file readers, copyStream for downloads, scaleBitmapForScreen for loadScaledBitmap and
 * extractZipEntries for unzipFile, while createPrivacyDialog hands button styling to
 * ButtonColorListener.
 */
package com.calmenia.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.calmenia.Article;
import com.calmenia.ArticleFetcher;
import com.calmenia.HelpOverlay;
import com.calmenia.InAppService;
import com.calmenia.ads.AdImpression;
import com.calmenia.data.FileResolver;
import com.calmenia.eula.EulaClickListener;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ScreenMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AppUtils
{
	public String date;
	public String name;
	public String snippet;
	public ImageView imageView;
	public String threadId;

	/** A Facebook message thread row: friend name, date, last message, friend picture, thread id. */
	public AppUtils(String name, String date, String snippet, ImageView imageView, String threadId) {
		this.date = date;
		this.name = name;
		this.snippet = snippet;
		this.imageView = imageView;
		this.threadId = threadId;
	}

	/**
	 * Leaves all five row fields null for callers that assign them later.
	 */
	public AppUtils() {
	}
	
	/**
	 * Reads the file through readStream and parses it as a long, returning -1 when the file is
	 * missing or the read fails. readStream drops line breaks, so "123\n" parses as 123, but empty
	 * or non-numeric content makes Long.parseLong throw NumberFormatException to the caller.
	 */
	public static long readLongFromFile(Context context, File file) {
		String content = null;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				content = readStream(fis);
			}
			catch(IOException e)
			{
				// A read failure leaves content null, which falls through to -1 below.
				context.getClass();
			}
			finally
			{
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {}
			}
		}
		long timeStamp = -1;
		if (content != null) {
			timeStamp = Long.parseLong(content);
		}
		return timeStamp;
	}
	
	/**
	 * Looks up this app's own package and returns its application icon resource id, or 0 if the
	 * lookup fails.
	 */
	public static int getAppIconResId(Context context) {
		String pkgName = context.getPackageName();
		int resId = 0;
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			resId = pkgInfo.applicationInfo.icon;
		} catch (NameNotFoundException e) {}
		return resId;
	}
	
	public static String getAppLabel(Context context) {
		String appName = null;
		PackageManager pkgMgr = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), 0);
		} catch (final NameNotFoundException e) {}
		if (appInfo != null) {
			appName = appInfo.loadLabel(pkgMgr).toString();
		}
		return appName;
	}
	
	/**
	 * Resolves the label of the package that getForegroundPackage reports, returning null when the
	 * package manager does not find it.
	 */
	public static String getForegroundAppLabel(Context context) {
		String appName = null;
		PackageManager pkgMgr = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pkgMgr.getApplicationInfo(getForegroundPackage(context), 0);
		} catch (final NameNotFoundException e) {
			return appName;
		}
		appName = (String)(appInfo != null ? pkgMgr.getApplicationLabel(appInfo) : null);
		return appName;
	}
	
   /**
    * Returns this app's versionName with every dot removed, so "2.1.4" becomes "214", or null when
    * the package lookup fails.
    */
   public static String getVersionName(Context context)
   {
      String versionName = null;
      try {
         PackageManager manager = context.getPackageManager();
         PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
         String version = info.versionName;
         versionName = info.versionName.replace(".", "");
      } catch (NameNotFoundException e) {
         
      }
      return versionName;
   }
   
    /**
     * Only a BitmapDrawable is recycled; other drawables, and a null one, fall through
     * recycleDrawable's instanceof test and are left alone.
     */
    public static void recycleImageView(ImageView imageView)
    {
       Drawable imageDrawable = imageView.getDrawable();
       recycleDrawable(imageDrawable);
    }

    public static void recycleDrawable(Drawable drawable)
    {
       if (drawable instanceof BitmapDrawable)
       {
          recycleBitmap((BitmapDrawable) drawable);
       }
    }

    public static void recycleBitmapDrawable(BitmapDrawable bitmapDrawable)
    {
       recycleBitmap(bitmapDrawable);
    }

    /**
     * Recycles only on SDK levels below 11; on 11 and above it does nothing, so the bitmap stays
     * usable there.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void recycleBitmap(BitmapDrawable bitmapDrawable)
    {
       Bitmap bitmap = (bitmapDrawable).getBitmap();
       if (Build.VERSION.SDK_INT < 11)
       {
          bitmap.recycle();
       }
    }

	/**
	 * Decodes a bitmap bundled as a class resource at Normal/xhdpi/<resId> plus .png or .jpg,
	 * resolved relative to InAppService's package because the path has no leading slash. Example:
	 * resId "logo" with isPng true reads "Normal/xhdpi/logo.png". Returns null when the resource
	 * is absent or cannot be decoded.
	 */
	public static Bitmap loadResourceBitmap(Context context, String resId, boolean isPng) {
    	DisplayMetrics metrics = new DisplayMetrics();
    	int orientation = context.getResources().getConfiguration().orientation;
    	Configuration currentConfiguration = context.getResources().getConfiguration();
    	metrics = context.getResources().getDisplayMetrics();
    	int displayMetricFlags = context.getResources().getConfiguration().screenLayout;
    	String sizeDirPath = "Normal/";
    	String sizeOrientationDirPath = sizeDirPath;
    	String resResourceDirPath = sizeOrientationDirPath;
    	resResourceDirPath = sizeOrientationDirPath + "xhdpi/";
    	String bitmapPath = null;
    	if (isPng) {
    		bitmapPath = resResourceDirPath + resId + ".png";
    	} else {
    		bitmapPath = resResourceDirPath + resId + ".jpg";
    	}
    	InputStream inputStream = InAppService.class.getResourceAsStream(bitmapPath);
    	Bitmap bitmap = null;
    	if (inputStream != null) {
    		bitmap = BitmapFactory.decodeStream(inputStream);
    	}
        // A missing resource leaves inputStream null; the NullPointerException from closing it is
        // caught, so null is returned instead of thrown.
        try {
			inputStream.close();
		} catch (IOException e) {}
		catch (NullPointerException e) {}
    	return bitmap;
    }

	/**
	 * Decodes a file under AppConfig.filesDirPath, which is concatenated directly and so must end
	 * with a separator. Any orientation other than portrait, including undefined, picks land/.
	 * Example: landscape, useOrientationDir true, resId "bg", isPng false reads filesDirPath +
	 * "land/bg.jpg". Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap loadOrientedBitmap(Context context, String resId, boolean useOrientationDir, boolean isPng) {
		String orientationDirPath = "";
		if (useOrientationDir) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientationDirPath += "port" + File.separatorChar;
			} else {
				orientationDirPath += "land" + File.separatorChar;
			}
		}
		String uniqueId = orientationDirPath + resId;
		Bitmap bitmap = null;
		if (isPng) {
			bitmap = BitmapFactory.decodeFile(AppConfig.filesDirPath + uniqueId + ".png");
		} else {
			bitmap = BitmapFactory.decodeFile(AppConfig.filesDirPath + uniqueId + ".jpg");
		}
		return bitmap;
	}
    /**
     * Picks a number from 10000 to 99999, Base64-encodes its five digit characters and keeps the
     * first five characters of the result. Five bytes always encode to eight characters, so the
     * substring cannot fail; for example 12345 encodes to "MTIzNDU=", giving "MTIzN". Codes may
     * repeat between calls.
     */
    public static String generateRandomCode() {
    	Random rand = new Random();
    	int num = 10000 + rand.nextInt(90000);
    	String str = String.valueOf(num);
    	str = encodeBase64(str).substring(0, 5);
    	return str;
    }
    /**
     * Asks ActivityManager for at most one running task and returns the package of that task's
     * base activity; an empty task list makes get(0) throw IndexOutOfBoundsException.
     */
    public static String getForegroundPackage(Context context)
    {
       ActivityManager activityManager =
             (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
       List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  activityManager.getRunningTasks(1);

       String foregroundPackage = runningTaskInfoList.get(0).baseActivity.getPackageName();
       return foregroundPackage;
    }
    
    @SuppressLint("NewApi")
	public static boolean isScreenOn(Context context) {
    	PowerManager powMgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    	boolean isScreenOn = powMgr.isScreenOn();
    	return isScreenOn;
    }
    
    /**
     * Returns the cached file path when the resolver's file already exists, so no request is made.
     * Otherwise downloads with 30 second connect and read timeouts. Returns null on any failure,
     * and deletes a partly written file.
     */
    public static String downloadFile(String getUrl, FileResolver resolver) {
    	
    	String filePath = null;
    	File file = resolver.getFile(getUrl);
    	if (file.exists()) {
       		filePath = file.getAbsolutePath();
    		return filePath;
    	}
    	try {
    		HttpURLConnection connection = (HttpURLConnection)(new URL(getUrl).openConnection());
    		connection.setConnectTimeout(30000);
    		connection.setReadTimeout(30000);
    		connection.setInstanceFollowRedirects(true);
    		InputStream instream = connection.getInputStream();
    		OutputStream output = new FileOutputStream(file);
    		copyStream(instream, output);
    		output.close();
    		instream.close();
    		connection.disconnect();

    		filePath = file.getAbsolutePath();
    	} catch (Exception ex) {
    		// Deleting here keeps a partial file from passing the exists check on the next call as
    		// if it were a finished download.
    		file.delete();
    		filePath = null;
    	}
    	return filePath;
    }
    
    /**
     * Copies in 64 KB chunks until end of stream and closes both streams. A read or write error
     * ends the copy and is thrown to the caller.
     */
    private static void copyStream(InputStream inPutStream, OutputStream outPutStream) throws IOException {
    	final int bufSize = 8 * 8192;
    	byte[] buffer = new byte[bufSize];
    	try {
    		while (true) {
    			final int cnt = inPutStream.read(buffer, 0, bufSize);
    			if (cnt == -1) {
    				break;
    			}
    			outPutStream.write(buffer, 0, cnt);
    		}
    	} finally {
    		try {
    			inPutStream.close();
    			outPutStream.close();
    		} catch (IOException e) {}
    	}
    }
    
    /**
     * Recycles oldBitmap first, so the caller must not use it afterwards, then decodes bitmapPath
     * and resizes it with scaleBitmapForScreen. Returns null when decoding fails or when the
     * screen falls outside the size table; in the latter case the decoded original is still
     * recycled.
     */
    public static Bitmap loadScaledBitmap(Context context, String bitmapPath, Bitmap oldBitmap) {
    	if (oldBitmap != null) {
    		oldBitmap.recycle();
    	}
		Bitmap origBitmap = BitmapFactory.decodeFile(bitmapPath);
		Bitmap scaledBitmap = null;
		if (origBitmap != null) {
			scaledBitmap = AppUtils.scaleBitmapForScreen(context, origBitmap);
			// createScaledBitmap can return the source itself when no resizing is needed, and
			// recycling it then would destroy the result.
			if (origBitmap != scaledBitmap) {
				origBitmap.recycle();
			}
		}
		return scaledBitmap;
    }

    /**
     * Maps screen size bucket and density name to a square edge in pixels: normal hdpi 65, xhdpi
     * 96, xxhdpi 134; large ldpi 41, mdpi 50, hdpi 65, xhdpi 70. Every other pairing, such as
     * small or xlarge screens or normal mdpi, returns null. Example: on a normal xhdpi screen a
     * 200x120 bitmap becomes 96x96, ignoring aspect ratio.
     */
    private static Bitmap scaleBitmapForScreen(Context context, Bitmap bitmap) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenMetrics metrics = new ScreenMetrics(context, dm);
		metrics.computeScreenSize();
		String screenDensity = metrics.getDensityName();
		Bitmap scaledBitmap = null;
		int screenSize = 0;
		try {
			// A failure here leaves screenSize 0, which matches no branch, so the result is null.
			screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		} catch (Exception e) {}
		if ((screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) && "hdpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 65, 65, true);
		} else if ((screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) && "xhdpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
		} else if ((screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) && "xxhdpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 134, 134, true);
		}
		else if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) && "ldpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 41, 41, true);
		} else if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) && "mdpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
		} else if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) && "hdpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 65, 65, true);
		} else if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) && "xhdpi".equals(screenDensity)) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, 70, 70, true);
		}
		return scaledBitmap;
	}
    
    /**
     * GETs the page with DefaultHttpClient and returns the body decoded with the platform default
     * charset, each line ending in "\n". Spaces and newlines are stripped from the URL first, so "
     * x\n" becomes "x". Any failure returns "", because urlContent is only set after the whole
     * body has been read.
     */
    public static String fetchUrlContent(String pageUrl) {
  		String wholeFetchedContent = "";
      	String urlContent = "";
      	DefaultHttpClient httpClient = new DefaultHttpClient();
      	
      	try 
        {

          	String cleanUrl = "";
           	cleanUrl = pageUrl.replace(" ", "");
  			
  			HttpGet request = new HttpGet(cleanUrl.replace(" ", "").replace("\n", ""));

  			HttpParams httpParams = request.getParams();
  			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
  			HttpResponse response = httpClient.execute(request);

  			HttpEntity entity = response.getEntity();
  			// BufferedHttpEntity holds the whole body in memory before the lines are read.
  			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
  			InputStream inputStream = bufHttpEntity.getContent();
  			
  			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
  			String line = null;

  			while ((line = reader.readLine()) != null) 
  			{
  				wholeFetchedContent += line + "\n";
  			}
  			
  			inputStream.close();
  			reader.close();
  			urlContent += wholeFetchedContent;
        } 
        catch (Exception e) 
        {
        }
        finally
        {
        	// Shutting the connection manager down in finally releases the client's connections on
        	// success and failure alike.
        	httpClient.getConnectionManager().shutdown();
        }
		return urlContent;
	}
    

	/**
	 * URL-safe Base64 of the string's default-charset bytes, with '=' padding kept and no line
	 * breaks; the four-character literal "null" yields "" instead of being encoded.
	 */
	public static String encodeBase64(String base64Str) {
		String encodedStr = "";
		if (!base64Str.equals("null")) {
			byte[] bytes = Base64.encode(base64Str.getBytes(), Base64.NO_CLOSE | Base64.URL_SAFE | Base64.NO_WRAP);
			encodedStr = new String(bytes);
		}
		return encodedStr;
	}

    // read  preference value . 
	public static int getIntPreference(final Context context, final String key){
		// All preference helpers here use one private file named after the package; a missing key
		// reads as 0.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, 0);
	}
	
    // save the preference to shared preference
    public static boolean saveIntPreference(final Context context, final String key, final int value){
	   boolean resValue = false;
	   try {
		     final SharedPreferences.Editor editor = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE).edit();
		     editor.putInt(key, value);
		     // commit writes synchronously, blocking the calling thread; the method reports true
		     // whenever no exception was thrown.
		     editor.commit();
		     resValue = true;
	   }
	   catch(Exception ex){}
	   return resValue;
    }
    
    // save the preference to shared preference
    public static boolean saveStringPreference(final Context context, final String key, final String value) {
	   boolean status = false;
	   try {
		     final SharedPreferences.Editor editor = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).edit();
		     editor.putString(key, value);
		     // Same pattern as saveIntPreference: synchronous commit, true unless an exception is
		     // thrown.
		     editor.commit();
		     status = true;
	   }
	   catch(Exception ex) {}
	   return status;
    }

    // save the preference to shared preference
    public static boolean saveBooleanPreference(final Context context, final String key, final boolean value) {
	   boolean status = false;
	   try {
		     final SharedPreferences.Editor editor = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).edit();
		     editor.putBoolean(key, value);
		     editor.commit();
		     status = true;
	   }
	   catch(Exception ex) {}
	   return status;
    }
    
    // read  preference value . 
	public static boolean getBooleanPreference(final Context context, final String key) {
		// A missing key reads as false.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
	}
	
	/**
	 * Overwrites AppConfig.dataDirPath + fileName, so dataDirPath must end with a separator;
	 * returns false on any IOException, such as a missing directory.
	 */
	public static boolean writeTextFile(String fileName, String content)
	{
		File file = new File(AppConfig.dataDirPath + fileName);
		BufferedWriter writer = null;
		boolean result = false;
		
		try 
		{
			writer = new BufferedWriter(new FileWriter(file, false));
			writer.write(content);
			// Closing inside try sets result true only after the buffered text is flushed; the
			// close in finally then covers the failure path, and a second close on a closed
			// BufferedWriter has no effect.
			writer.close();
			
			result = true;
		} 
		catch (IOException e) 
		{
		} 
		finally
		{
			try {
				if (writer != null) writer.close();
			} catch (IOException e) {}
		}
	 
		return result;
	}
	
    /**
     * Overwrites the given file with content; unlike writeTextFile it returns nothing, so the
     * caller cannot tell whether the write succeeded.
     */
    public static void writeFile(Context context, File file, String content)
    {
        BufferedWriter writer = null;
        try 
        {
            writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(content);
            writer.close();
        } 
        catch (IOException e) 
        {
            context.getClass();
        } 
        finally
        {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {}
        }
    }
    

    /**
     * Returns the file's text with line breaks removed, so "a\nb\n" reads as "ab", or null when
     * the file is missing or cannot be read.
     */
    public static String readFileText(File file, Context context){
    	String currentLabel = null;
    	if(file.exists()){   
    		FileInputStream fis = null;
    		try{
    			fis = new FileInputStream(file);
    			currentLabel = readStream(fis);
    		}
    		catch(IOException e)
    		{
    			context.getClass();
    		}
    		finally
    		{
    			try{
    				if (fis != null) {
    					fis.close();
    				}
    			}
    			catch (IOException e) 
    			{
    			} 
    		}
    	}
    	return currentLabel;
	}
		

    /**
     * Concatenates lines without separators because readLine strips terminators, and decodes with
     * the default charset. An exception mid-read leaves str null and discards partial text.
     * Closing the reader also closes the wrapped stream, so the callers' own close repeats it.
     */
    private static String readStream(final InputStream fis){
		String str = null;
    	BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder builder = new StringBuilder(); 
		try{
	        String line = null;
	        while ((line = reader.readLine()) != null)
	        	builder.append(line); 
	       	str = builder.toString();
		}
		catch (final Exception ex){}
		finally{
			try{
				reader.close();
			}
			catch (final IOException ex){}
		}
		return str;
	}
	
	/**
	 * Util Method which shows the Toast Message.
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context,String message) {
		if (context != null & message != null) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Fetches articles through ArticleFetcher, gives each a short date and a bold grey HTML
     * footer, then sorts the list in place by Article's own ordering and returns it. The short
     * date drops the first five characters and everything from the last colon on, so
     * "abcde12:34:56" becomes "12:34"; a date under five characters, or with no colon after the
     * fifth, makes substring throw.
     */
    public static List fetchArticles(String feedUrl) {
    	ArticleFetcher fetcher = new ArticleFetcher();
		List<Article> articles = fetcher.fetch(feedUrl);
		Article art = null;
		StringBuffer buf;
		Iterator<Article> itr = articles.iterator();
		while (itr.hasNext()) {
			art = (Article) itr.next();
			String shortDate = art.getDate().substring(5);
			shortDate = shortDate.substring(0, shortDate.lastIndexOf(":"));
			
			art.setShortDate(shortDate);
			buf = new StringBuffer();
			String footerText = "<font color= '#383838'>" + art.getShortDate() + "</font>";
		    buf.append("<B>"+footerText+ "</B>");
			
			// Html.fromHtml turns the font and bold tags into styled spans, so the footer carries
			// its colour and weight as text styling.
			art.setFooterText(Html.fromHtml(buf.toString()));
		}
		// Sort the list of articles.
 		Collections.sort(articles);
 		
 		return articles;
    }
    /**
     * An absent active network gives false; otherwise the result is whether that network reports
     * itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
    	boolean isNetworkAvailable = false;
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    	if (activeNetInfo != null) {
			isNetworkAvailable = activeNetInfo.isConnected();
    	}
    	return isNetworkAvailable;
	}
    
    /**
     * Records the clicked offer's message type, country code, click time and placement in
     * InAppService's static fields, then sends three tracker events keyed by app id, country and
     * brand name. Those fields hold only the most recent click.
     */
    public static void trackImpressionClick(AdImpression impression, String placement) {
       	InAppService.lastOfferPackage = impression.getMessageType();
       	InAppService.lastCountryCode = impression.getCountryCode();
       	InAppService.lastOfferClickTime = System.currentTimeMillis();
        InAppService.lastOfferPlacement = placement;
       	InAppService.tracker.sendEvent("Impression Click on " + placement + "By AppId : ", String.valueOf(InAppService.appId), impression.getMessageType(), null);
       	InAppService.tracker.sendEvent("Impression Click on " + placement + "By country : ", InAppService.lastCountryCode, String.valueOf(InAppService.appId), null);
       	InAppService.tracker.sendEvent("Total impressions", AppConfig.brandName, InAppService.lastCountryCode, null);
	}

    /**
     * Builds, without showing, the consent dialog on the overlay's activity. Both buttons share
     * one EulaClickListener built from the overlay and position, and the icon is the app's
     * application icon. Button colours are applied by ButtonColorListener when the dialog is
     * shown.
     */
    public static AlertDialog createPrivacyDialog(HelpOverlay helpOverlay, int position)
    {
    	
    	AlertDialog.Builder aBuilder = new AlertDialog.Builder(helpOverlay.getActivity());
    	aBuilder.setTitle("Privacy policy & Advertising terms");
		aBuilder.setMessage("We would like to enhance your user experience by adding a floating on-top-widget that will enable you to interact with your social networks, search engine and content on top of any app.\nadditionally it may display useful offers and free coupons that support our development.Should you ever become dissatisfied with this widget you may be easily stopped/deleted (by dragging the close icon to pause icon).\nThanks!");
    	EulaClickListener clickListener = new EulaClickListener(helpOverlay, position);
		aBuilder.setPositiveButton("Agree", clickListener);
    	aBuilder.setNegativeButton("Refuse", clickListener) ;
    	Context context = helpOverlay.getActivity();
		Bitmap appIconBitmap = BitmapFactory.decodeResource(context.getResources(), AppUtils.getAppIconResId(context));
		BitmapDrawable appIconBitmapDrawable = new BitmapDrawable(appIconBitmap);
		aBuilder.setIcon(appIconBitmapDrawable);

	    AlertDialog dialog = aBuilder.create();
	    dialog.setOnShowListener(new ButtonColorListener());

	    return dialog;
    }

	/**
	 * Extracts zipFilePath into targetPath, appending "/" when missing so entry names join as
	 * paths, and creates the target directory if needed. Returns true only when the entry loop
	 * finishes without an exception; on failure, files already written stay in place.
	 */
	public static boolean unzipFile(String zipFilePath, String targetPath) {
		boolean isUnzipped = false;
		try  {
      		if (!targetPath.endsWith("/")) {
      			targetPath += "/";
      		}
          	File dir = new File(targetPath);
          	if(!dir.isDirectory()) {
          		dir.mkdirs();
          	}

          	InputStream inStream = null;

          	inStream = new FileInputStream(zipFilePath);
          	
          	inStream = new BufferedInputStream(inStream, 32768);
      		
      		ZipInputStream zis = new ZipInputStream(inStream);
      		
      		byte[] buffer = new byte[32768];
			
			extractZipEntries(targetPath, buffer, zis);

		    isUnzipped = true;
      	} catch (Exception e) {
			new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())).append(" ").append(e.toString());
      	}
		return isUnzipped;
    }

	/**
	 * Walks entries in order: directory entries become directories, and file entries get their
	 * parent directories created and overwrite any existing file. The copy loop stops when
	 * zis.read returns -1, which marks the end of the current entry, not of the archive. The
	 * finally closes zis, and through it the underlying file stream, on success or error.
	 */
	private static void extractZipEntries(String targetPath, byte[] buffer, ZipInputStream zis) throws IOException {
		ZipEntry entry = null;
		// The trailing separator makes the prefix test exact: with target /data/out, a file
		// resolving to /data/output/x does not match /data/out/.
		String targetCanonicalPath = new File(targetPath).getCanonicalPath() + File.separator;
		try {
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are joined to targetPath unchanged, so a name like "../x" resolves
				// outside it and is caught by the check below.
				String dirPath = targetPath + entry.getName();
				File file = new File(dirPath);
				// Skip entries that would end up outside the target directory.
				if (!file.getCanonicalPath().startsWith(targetCanonicalPath)) {
					continue;
				}
				boolean isDir = entry.isDirectory();
				if (isDir) {
					if(!file.isDirectory()) {
						file.mkdirs();
					}
					continue;
				}
				File parentFile = file.getParentFile();
				if (parentFile != null) {
					if(!parentFile.isDirectory()) {
						parentFile.mkdirs();
					}
				}
				
				FileOutputStream fOutput = new FileOutputStream(file, false);
				BufferedOutputStream bos = new BufferedOutputStream(fOutput, 32768);
				int n;
				
				try {
					while ((n = zis.read(buffer, 0, 32768)) != -1) {
						bos.write(buffer, 0, n);
					}
		
					// closeEntry moves the stream past this entry for the next getNextEntry call.
					zis.closeEntry();
		    		bos.flush();
				} finally {
		    		bos.close();

		    		fOutput.close();
				}
			} 
      	} finally {
      		zis.close();
      	}
	}
}
