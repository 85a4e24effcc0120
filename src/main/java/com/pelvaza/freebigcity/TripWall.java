/*
 * A live wallpaper service whose engine shows one city at a time. The engine parses the list of
 * cities from an XML resource and decodes a raster overlay once. A timer then keeps picking the
 * next city, either at random or in order, loads that city's photo asset and redraws. Each frame
 * paints the photo scaled to cover the wallpaper, the overlay on top and the outlined city name,
 * panned horizontally by the launcher's pixel offset. The engine's fields cityDisplayed, city,
 * bitmap, width and height are shared between the timer, the preference listener and the drawing
 * code.
 */
package com.pelvaza.freebigcity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TripWall extends WallpaperService {

	public static final String SHARED_PREFS_NAME = "tripWallSettings";
	/**
	 * Filled by initializeCities in document order; ordered mode indexes it by position, while
	 * random mode copies the chosen city's id into cityDisplayed.
	 */
	public ArrayList<WallCity> cities;
	
	@Override
	public Engine onCreateEngine() {	
		return new TripEngine();
	}
	
	@Override
	public void onCreate() {
   		super.onCreate();
   	}
	
	@Override
	public void onDestroy() {
   		super.onDestroy();
  }

	public class TripEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
		
		Context context;
		public int offset;
		
        private Bitmap bitmap;
        private Matrix matrix;
        private Bitmap bitmapRaster;
        private Matrix matrixRaster;
        private int width;
        private int height;        
        private int update_time_wall;
        private int cityDisplayed = 0;
        private WallCity city;
        private SharedPreferences mPrefs;
        private String type_wall;

        
        private Handler handler;
        /**
         * Each run picks a city, reloads its photo, draws, then reposts itself after
         * update_time_wall minutes; for example 5 gives 5*60*1000 = 300000 ms, and 0 reposts with
         * no delay.
         */
        private Runnable runnable = new Runnable() {

        	  @Override
        	  public void run() {
        		  // Random mode names the asset after the city id, whereas ordered mode names it
        		  // after the list position; starting from 0, the first ordered run shows position
        		  // 1, and after 14 the modulo wraps back to 0.
        		  if(type_wall.equals("random")){
        			  city = getRandomCity();
        			  cityDisplayed = city.getId();
        		  }
        		  else{
        			  Log.i("adding one in the order", String.valueOf(cityDisplayed));
        			  cityDisplayed = (cityDisplayed+1) % 15;
        			  city = cities.get(cityDisplayed);
        		  }
        		  setBitmap();
        		  drawFrame();
        	      handler.postDelayed(this, update_time_wall*60*1000);    		  
        	  }
        };

		
		public WallCity getRandomCity(){
			// Math.random() is in [0,1), so the truncated index is 0 to 14 and needs at least 15
			// entries in the list.
			return cities.get((int)(Math.random() * 15));
		}
		
		/**
		 * Child tags set the current id, name, latitude and longitude, and each closing city tag
		 * adds a WallCity with the latest values; a missing tag keeps the previous city's value,
		 * and on any exception the list keeps the cities added before it.
		 */
		public void initializeCities(){
			
			cities = new ArrayList<WallCity>();
			
			try {				
				XmlPullParser xpp = TripWall.this.getApplicationContext().getResources().getXml(R.xml.cities);
				
				String name = "";
				int id = 0;
				double longitude = 0;
				double latitude = 0;
				
		        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
		        	
		        	if(xpp.getEventType() == XmlPullParser.START_TAG){
		        		if(xpp.getName().equals("id")){
		        			// nextText leaves the parser on this field's END_TAG, so the city
		        			// check below sees the field's name and next() then moves on.
		        			id = Integer.parseInt(xpp.nextText());
		        		}		        				        			
		        		else if(xpp.getName().equals("name")){
		        			name = xpp.nextText();
		        		}
		        		else if(xpp.getName().equals("latitude")){
		        			latitude = Double.parseDouble(xpp.nextText());
		        		}
		        		else if(xpp.getName().equals("longitude"))
		        			longitude = Double.parseDouble(xpp.nextText());      		
		        	}		        
		        	if((xpp.getEventType() == XmlPullParser.END_TAG) && (xpp.getName().equals("city"))){
		        		cities.add(new WallCity(id, name, latitude, longitude));	        			       	        	
		        	}
		        	
		        	xpp.next();
		        }
			}
			catch(Exception e){
				Log.e("Parsing failed: ", e.toString());
			}	       			
		}
	
		// constructor
		TripEngine() {
			super();
			getSurfaceHolder();
            initializeCities();
			// Must be set before setRasterBitmap, which reads resources and the wallpaper manager
			// through context.
			context = TripWall.this.getApplicationContext();
			setRasterBitmap();

			
			 // there are lots of ways to do animation but I find an easy way
             // is just to start a Handler.
			 handler = new Handler();
             // With zero delay the runnable still runs only after this constructor returns on the
             // same thread's message queue, so the preferences read below are in place by then.
             handler.postDelayed(runnable, 0);
             
             mPrefs = TripWall.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
             mPrefs.registerOnSharedPreferenceChangeListener(this);
             // A null key simply reloads both settings to give their initial values.
             onSharedPreferenceChanged(mPrefs, null);


		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the timer chain, since the runnable otherwise reposts itself forever.
			handler.removeCallbacks(runnable);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
        public void onVisibilityChanged(boolean visible) {
        }
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// These are replaced by the wallpaper manager's desired minimum size the next time
			// setBitmap runs.
			this.width = width;
			this.height = height;
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// The launcher's pixel offset, applied as a canvas translation in doDraw, pans the
			// wallpaper as home screens scroll.
			offset = xPixelOffset;
			drawFrame();
		}   
		
		@Override
        public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
        }   
		
		
		protected void drawFrame() {
		    final SurfaceHolder holder = getSurfaceHolder();

		    Canvas c = null;
		    try {
		        // lockCanvas can return null while the surface is not ready, so the frame is
		        // skipped and only a locked canvas is posted back.
		        c = holder.lockCanvas();
		        if (c != null) {
		            // draw something
		            doDraw(c);
		        }
		    } finally {
		        if (c != null) holder.unlockCanvasAndPost(c);
		    }

		}

		/**
		 * The translation applies to everything drawn after it, so the photo, overlay and name all
		 * pan together.
		 */
		private void doDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			canvas.translate(offset, 0);
			canvas.drawBitmap(bitmap,matrix,null);
			canvas.drawBitmap(bitmapRaster,matrixRaster,null);
			
			Paint textPaint = new Paint();
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.BLACK);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		    
		    final float scale = context.getResources().getDisplayMetrics().density;
		    // 40 density-independent pixels; at density 2.0 this is 80 px.
		    float TEXT_SIZE = 40 * scale;		    
		    textPaint.setTextSize(TEXT_SIZE);
			textPaint.setTextAlign(Paint.Align.CENTER); 
			
			Paint shadowPaint = new Paint();
			shadowPaint.setTextAlign(Paint.Align.CENTER); 
			shadowPaint.setStyle(Paint.Style.STROKE);
			shadowPaint.setTypeface(Typeface.DEFAULT_BOLD);
			shadowPaint.setColor(Color.WHITE);
			shadowPaint.setTextSize(TEXT_SIZE);
			shadowPaint.setStrokeWidth(6);
			
			Rect rectangle = new Rect(0, 0, 400, 125);
			Paint rpaint = new Paint();
			rpaint.setColor(Color.BLACK);
			rpaint.setShader(new LinearGradient(0, 0, 0, rectangle.height(), Color.GRAY, Color.BLACK, Shader.TileMode.MIRROR));
			rpaint.setStyle(Paint.Style.FILL);
			rectangle.offsetTo(width/2, 0);		
			
			// The white 6 px stroke is drawn first and the black fill on top, giving outlined text
			// centred at width/2 with its baseline at y = 150.
			canvas.drawText(city.getName(), width/2, 150, shadowPaint);
			canvas.drawText(city.getName(), width/2, 150, textPaint);
		}
		
   	    private Bitmap getBitmapFromAsset(String strName) throws IOException
   	    {
   	        AssetManager assetManager = context.getAssets();
   	        InputStream istr = assetManager.open(strName);
   	        // BitmapFactory.decodeStream returns null if the data cannot be decoded.
   	        Bitmap bitmap = BitmapFactory.decodeStream(istr);   	        
   	        istr.close();
   	        return bitmap;
   	    }
   	    
		public void setBitmap(){
			try {
                // For example cityDisplayed 7 loads the asset "7.jpg"; on IOException only the
                // stack trace is printed and the previous bitmap remains.
                bitmap = getBitmapFromAsset(cityDisplayed+".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			      	        
	    	WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
	    	width = mWallpaperManager.getDesiredMinimumWidth();
	        height = mWallpaperManager.getDesiredMinimumHeight();
	        
	        int bwidth = bitmap.getWidth();
	        int bheight = bitmap.getHeight();
	        
	        float scalex = (float) width / bwidth;  
	        float scaley = (float) height / bheight;  
	        // Taking the larger ratio makes the image cover both dimensions; for a 960x800
	        // wallpaper and a 480x800 photo, the scales are 2.0 and 1.0, so the photo becomes
	        // 960x1600 and 400 px is cropped above and below.
	        float scale = Math.max(scalex, scaley);  	            
	        
	        Paint paint = new Paint();  
	        
	        paint.setAntiAlias(true);  
	        paint.setFilterBitmap(true);  
	        paint.setDither(true);  
	  
	        matrix = new Matrix();  
	        // The matrix centres the image on the origin, scales it about that centre, then moves
	        // the centre to the middle of the wallpaper; the halves use integer division.
	        matrix.setTranslate(-bwidth/2, -bheight/2);
	        
	        matrix.postScale(scale, scale);  
	        matrix.postTranslate(width/2, height/2);  
		}
		
		public void setRasterBitmap(){
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
	        // A sample size of 1 decodes the overlay at full resolution, once per engine, with the
	        // same cover scaling as the photo.
	        opts.inSampleSize = 1;  
	        
	        bitmapRaster = BitmapFactory.decodeResource(context.getResources(), R.drawable.wallpaper_raster, opts);
	        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
	        width = mWallpaperManager.getDesiredMinimumWidth();
	        height = mWallpaperManager.getDesiredMinimumHeight();
    	        
	        int bwidth = bitmapRaster.getWidth();
	        int bheight = bitmapRaster.getHeight();
	        
	        float scalex = (float) width / bwidth;  
	        float scaley = (float) height / bheight;  
	        float scale = Math.max(scalex, scaley);  
	  
	        matrixRaster = new Matrix();  
	        matrixRaster.setTranslate(-bwidth/2, -bheight/2); 
	        matrixRaster.postScale(scale, scale);  
	        matrixRaster.postTranslate(width/2, height/2);  
	        
		}
		
		@Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
				// Get user settings when the engine is created and when settings change
			type_wall = prefs.getString("bigcity_type", "random");
			// The interval is stored as a string of minutes and defaults to 1; text that is not an
			// integer makes parseInt throw NumberFormatException.
			update_time_wall = Integer.parseInt(prefs.getString("bigcity_update", "1"));
		
		}
		
	}
	
}
