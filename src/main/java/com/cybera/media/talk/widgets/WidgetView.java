/*
 * Builds a positioned Android view for one widget description. The constructor turns the widget's
 * x, y, width and height into pixels against the display size and places a RelativeLayout there.
 * That layout gets a background color unless the type is NowPlayingWidget or MessageWidget, plus
 * an ImageView that fills it. The image is decoded from the app's files directory when
 * SharedPreferences records the same file name, and otherwise a DownloadImageTask fetches it. The
 * setters keep the stored geometry and the layout in step, and the protected helpers work on the
 * view built in the constructor.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybera.media.talk.loader.DownloadImageTask;
import com.cybera.media.talk.loader.DownloadObserver;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.loader.ImageLoader;
import com.cybera.media.talk.model.Color;
import com.cybera.media.talk.model.DigitalAsset;
import com.cybera.media.talk.model.Widget;

import java.io.File;
import java.io.IOException;

public class WidgetView {
	
	private static final String TAG = "WidgetView";
	
	protected Widget widget;
	protected ViewGroup view;
	protected Context context;
	
	private static final int DEFAULT_FONT_COLOR = android.graphics.Color.BLACK;
	private static final int DEFAULT_FONT_SIZE = 16;
	private static final int DEFAULT_BACKGROUND_COLOR = android.graphics.Color.WHITE;
	
	/**
	 * Marker values compared after an int cast: MM_CENTER as x or y centers the widget on that
	 * axis, and MM_FULL as width or height takes the whole display dimension.
	 */
	private static final int MM_CENTER = 10000;
	private static final int MM_FULL = 10001;
	
	/**
	 * Resolved pixel geometry, filled in as a side effect of buildViewForWidget and changed
	 * afterwards only through the setters.
	 */
	private int widgetX;
	private int widgetY;
	private int widgetWidth;
	private int widgetHeight;
	
	private ImageView imageWidgetView;
	
	public WidgetView(Context context, Widget widget) {
		this.context = context;
		this.widget = widget;
		
		Log.d(TAG, "*******************" + widget.getName());
		
		view = buildViewForWidget();
	}
	
	private ViewGroup buildViewForWidget() {
		
		//Get window size
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int maxx = displayMetrics.widthPixels;
        int maxy = displayMetrics.heightPixels;
        
        //Set various coordinates and widths of widget to its rightful values.
        //Values between 0 and 1 are fractions of the display, negative values count back from the far edge.
        RelativeLayout baseLayout = new RelativeLayout(context);
		float rawx = widget.getX();
		float rawy = widget.getY();
		float width = widget.getWidth();
		float height = widget.getHeight();
		
		widgetX = (int)rawx;
		Log.d(TAG, "WIDGET X PRIOR: " + widgetX);
		
		// Example on a 1080-pixel-wide display: 0.25 gives 270, -0.25 gives 1080-270=810, and -100
		// gives 980. Exactly -1 falls to the last branch and gives 1079. Zero, one and larger
		// values are used as pixels unchanged.
		if(rawx < 1 && rawx > 0)
			widgetX = (int)(maxx * rawx);
		else if(rawx > -1 && rawx < 0)
			widgetX = (int)(maxx + (maxx * rawx));
		else if(rawx < 0)
			widgetX = (int)(maxx + rawx);
		
		widgetY = (int)rawy;
		
		if(rawy < 1 && rawy > 0)
			widgetY = (int)(maxy * rawy);
		else if(rawy > -1 && rawy < 0)
			widgetY = (int)(maxy + (maxy * rawy));
		else if(rawy < 0)
			widgetY = (int)(maxy + rawy);
		
		widgetWidth = (int)width;
		widgetHeight = (int)height;
		
		// MM_FULL is tested before the fraction rules. After those rules the width and height are
		// known, which the centering step below needs.
		if((int)width == MM_FULL)
			widgetWidth = maxx;
		else if(width < 1 && width > 0)
			widgetWidth = (int)(maxx * width);
		else if(width > -1 && width < 0)
			widgetWidth = (int)(maxx + (maxx * width));
		else if(width < 0)
			widgetWidth = (int)(maxx + width);
		
		if((int)height == MM_FULL)
			widgetHeight = maxy;
		else if(height < 1 && height > 0)
			widgetHeight = (int)(maxy * height);
		else if(height > -1 && height < 0)
			widgetHeight = (int)(maxy + (maxy * height));
		else if(height < 0)
			widgetHeight = (int)(maxy + height);
		
        // Example: display 1080 wide, width 400 gives x=(1080-400)/2=340. This must run after the
        // width is resolved, or it would center using the raw value.
        if(widgetX == MM_CENTER)
        	widgetX = (maxx - widgetWidth)/2;
        
        if(widgetY == MM_CENTER)
        	widgetY = (maxy - widgetHeight)/2;
        
        Log.d(TAG, "WIDGETX: " + widgetX);
        
        //Set the coordinates of the base layout or the view to its rightful coordinates
        baseLayout.setX(widgetX);
        baseLayout.setY(widgetY);
        
        Log.d(TAG, widget.getName());
        
        // The width and height setters replace these params with a fresh pair built from both
        // stored values.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widgetWidth, widgetHeight);
        baseLayout.setLayoutParams(params);
        Log.d(TAG, "WIDTH: " + widgetWidth + " HEIGHT: " + widgetHeight);
		
				
		//Set color of widget
		if("NowPlayingWidget".equals(widget.getType()) || "MessageWidget".equals(widget.getType())){
			
		}
		else{
			// A widget without a background color shows nothing behind its image.
			int bg = android.graphics.Color.TRANSPARENT;
			if(widget.getBackground_color() != null){
				Color c = widget.getBackground_color();
				Log.i(TAG, "setting background color");
				bg = c.toAndroidColor();
			}
			baseLayout.setBackgroundColor(bg);
		}
		

		imageWidgetView = new ImageView(context);
		// Fills the base layout. CENTER draws the bitmap at its own size in the middle, cropping
		// it if it is larger.
		ViewGroup.LayoutParams imageparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageWidgetView.setLayoutParams(imageparams);
		imageWidgetView.setScaleType(ImageView.ScaleType.CENTER);
		
		// Load a background image
		if (widget.getImage() != null) {
			
			DigitalAsset da = widget.getImage();
			
			if(da.getAsset_url() != null) {
				Log.d(TAG, "NAME OF WIDGET = " + widget.getType());
				SharedPreferences settings = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
				
				String fileUrl = da.getAsset_url();
				// The local name is the text between the first and second '?' of the URL. A URL
				// with no '?' has no element 1, so indexing it throws.
				String fileName = fileUrl.split("\\?")[1];
				// The key combines the widget type and file name, and the stored value is the file
				// name last recorded for it.
				String oldImage = settings.getString(widget.getType() + fileName, null);
				Log.d(TAG, "VALUE: " + oldImage);
				Log.d(TAG, "New Widget Image: " + fileName);
				Log.d(TAG, "Old Widget Image: " + oldImage);
				
				// The image is stored as <files dir>/<name>.png.
				String fname = context.getFilesDir().getAbsolutePath() + "/" + fileName + ".png";
				File imageFile = new File(fname);
				//Load the image from the local storage
				if (!isInsideDirectory(context.getFilesDir(), imageFile)) {
					Log.w(TAG, "Widget image name resolves outside the files directory: " + fileName);
				}
				else if (oldImage != null) {
					// The cached file is reused only when it exists on disk and the recorded name
					// equals the current one. Otherwise the branch below downloads again.
					if (imageFile.exists() && oldImage.equals(fileName)) {
						// Takes the bare file name, not the full path built above.
						Bitmap background = ImageLoader.decodeSampledBitmapFromStream(context, fileName, 1000, 1000);
						
						imageWidgetView.setImageBitmap(background);
						Log.d(TAG, "Step 3. Widget image already exists in file. Not downloading new one. " + widget.getType());
						
						ImageHash.getInstance().storeImage(widget.getType() + fileName, fileName, context);
						
					}
					else {
						Log.d(TAG, "Step 99. Widget image already exists, but has changed. Deleting the old one (" + oldImage + ") and downloading the new one (" + fileName + ")");
						settings.edit().remove(oldImage).commit();
						// The observer is notified before each download starts, here and in the
						// first-download branch.
						DownloadObserver.getInstance().onBackgroundChange();
						// The arguments are URL, widget type, file name and the old name. The
						// first-download call below passes type plus file name as its second
						// argument and null as the old name.
						new DownloadImageTask(imageWidgetView, context).execute(fileUrl, widget.getType(), fileName, oldImage);
						
						ImageHash.getInstance().storeImage(widget.getType() + fileName, fileName, context);
					}
				}
				else {
					Log.d(TAG, "Step 1. Widget image does not exist in file. Downloading new one.");
					DownloadObserver.getInstance().onBackgroundChange();
					new DownloadImageTask(imageWidgetView, context).execute(fileUrl, widget.getType() + fileName, fileName, null);
				}
			}
		}
		baseLayout.addView(imageWidgetView);
		
		return baseLayout;
	}
	
	/**
	 * The separator is appended so a sibling such as "files2" does not pass the prefix test. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public View getView(){
		
		return view;
	}
	
	public int getWidgetX() {
		return widgetX;
	}
	
	public int getWidgetY() {
		return widgetY;
	}
	
	public int getWidgetWidth() {
		return widgetWidth;
	}
	
	public int getWidgetHeight() {
		return widgetHeight;
	}
	
	/**
	 * Each setter updates both the stored field and the live view, so the getters and the screen
	 * agree.
	 */
	public void setWidgetX(int x){
		widgetX = x;
		this.view.setX(x);
	}
	
	public void setWidgetY(int y){
		widgetY = y;
		this.view.setY(y);
	}
	
	public void setWidgetWidth(int x){
		widgetWidth = x;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widgetWidth, widgetHeight);
		this.view.setLayoutParams(params);
	}
	
	public void setWidgetHeight(int x){
		widgetHeight = x;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widgetWidth, widgetHeight);
		this.view.setLayoutParams(params);
	}
	
	/**
	 * A text in the widget's font color and size.
	 */
	protected TextView buildTextView(String text){
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(getFontColor());
		textView.setTextSize(getFontSize());
		return textView;
	}
	
	/**
	 * A LinearLayout that fills the widget, for its rows of content.
	 */
	protected LinearLayout addLinearLayout(int orientation){
		// Added to view after the image view, so it is drawn above the image. It fills the widget.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		view.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
	
	public int getFontColor(){
		// Falls back to the default when either the widget or its font color is null. The two
		// getters below follow the same rule.
		if(widget != null && widget.getFont_color() != null){
			return widget.getFont_color().toAndroidColor();
		}
		return DEFAULT_FONT_COLOR;
	}
	
	public int getFontSize(){
		if(widget != null && widget.getFont() != null){
			return widget.getFont().getPoint_size();
		}
		return DEFAULT_FONT_SIZE;
	}
	
	/**
	 * The default here is white, while buildViewForWidget paints transparent when no background
	 * color is set.
	 */
	public int getBackgroundColor(){
		if(widget != null && widget.getBackground_color() != null){
			return widget.getBackground_color().toAndroidColor();
		}
		return DEFAULT_BACKGROUND_COLOR;
	}

}
