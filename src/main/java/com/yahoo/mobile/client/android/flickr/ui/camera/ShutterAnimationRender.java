/*
 * Draws an animated camera shutter with OpenGL ES 1.0 as a ring of rotated, textured copies of one
 * quad. The constructor decodes two bitmap resources, onSurfaceCreated uploads them into two
 * textures, and onSurfaceChanged records the surface size and sets an orthographic projection.
 * Open and Close set a start and end rotation and restart the clock, and onDrawFrame interpolates
 * the rotation from the elapsed time over fDuration. Once that interpolation has run past its end,
 * each frame steps a countdown that notifies the ShutterAnimationListener once. The listener must
 * be registered before the surface is created to receive onSurfaceCreated.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.flickr.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShutterAnimationRender implements GLSurfaceView.Renderer{
		
	/**
	 * Surface size in pixels, set by onSurfaceChanged and used by onDrawFrame to turn pixel
	 * distances into projection units.
	 */
	private int mSurfaceWid;
	private int mSurfaceHei;
	/**
	 * Size of the first bitmap, read before it is recycled; it gives the quad its aspect ratio.
	 */
	private int mImgWid;
	private int mImgHei;
	private Context mContext;
	private Rectangle mRectangle;
	/**
	 * Texture names generated in onSurfaceCreated: the first for the ring of blades, the second
	 * for the one blade drawn after the loop.
	 */
	private int mTextureID;
	private int mTextureID2;
	
	private ShutterAnimationListener shutterListener;
	
	/**
	 * Rotation in degrees added to every blade's base angle, blended from fBeginAng to fEndAng as
	 * progress goes from 0 to 1.
	 */
	private float fBeginAng;	
	private float fEndAng;
	private float fDuration;		//animation duration in seconds
	/**
	 * Uptime in milliseconds at which the current animation started.
	 */
	private long lBeginTime;
	private boolean bAnimate;
	/**
	 * Listener countdown: -1 means nothing pending, and Open or Close set it to 3. Each frame
	 * after the end lowers it, and the listener fires at 0. Trace: 3, 2, 1, 0 fires; the next
	 * frame goes to -1 and every later frame returns early, so each Open or Close notifies once.
	 */
	private int bCallListener;
	/**
	 * Chooses which listener method the countdown ends in; NONE never notifies.
	 */
	private ANIMATION_TYPE mType;
	
	private Bitmap mBitmap1;
	private Bitmap mBitmap2;

	private enum ANIMATION_TYPE
	{
		NONE,
		OPEN,
		CLOSE
	}

	/**
	 * Initialize an ShutterAnimationRender
	 * 1. Used to draw shutter animation
	 * 2. Default animation duration is 1 second
	 * 3. Default status is: close
	 * @param context
	 * 				context
	 */
	public ShutterAnimationRender(Context context)
	{
		shutterListener = null;
		
		fBeginAng = 0;
		fEndAng = 0;
		fDuration = 1;		//default duration is 1 second
		bAnimate = true;
		bCallListener = -1;
		mType = ANIMATION_TYPE.NONE;
		mContext = context;
		
		// The bitmaps are decoded here, uploaded and recycled in onSurfaceCreated, and decoded
		// again there when a later surface creation finds them recycled.
		mRectangle = new Rectangle(0.1339f, 0.0f);
		// With both angles 0 and the clock started here, the ring sits at rest until Open or Close
		// is called.
		lBeginTime = SystemClock.uptimeMillis();

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inScaled false keeps the resource's own pixel size whatever the screen density; RGB_565
		// decodes to 16-bit pixels.
		opts.inScaled = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// Read in the resource
		mBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.layer1, opts);
		mBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.layer2, opts);
	}
	 
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
        gl.glDisable(GL10.GL_DITHER); 
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,  
                  GL10.GL_FASTEST);
 
        gl.glClearColor(0,0,0,0); 
        gl.glShadeModel(GL10.GL_SMOOTH); 
        gl.glEnable(GL10.GL_DEPTH_TEST); 
       gl.glEnable(GL10.GL_TEXTURE_2D);

       // Depth testing ends up off, so blades overlap in draw order.
       gl.glDisable(GL10.GL_DEPTH_TEST); 
		
		// The bitmaps are recycled after upload, so a second surface creation, which needs the
		// textures uploaded again, must decode them afresh.
		if(mBitmap1.isRecycled() || mBitmap2.isRecycled())
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			mBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.layer1, opts);
			mBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.layer2, opts);
		}
		int[] textures = new int[2];
        gl.glGenTextures(2, textures, 0);         

        mTextureID = textures[0];     
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID); 
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Linear filtering when minified
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Linear filtering when magnified
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Clamp the texture horizontally
				GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Clamp the texture vertically
				GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE); 
		
		// texImage2D fills whichever texture is currently bound, so the bind above must come
		// first.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap1, 0);
		mImgWid = mBitmap1.getWidth();
		mImgHei = mBitmap1.getHeight();
		mBitmap1.recycle();
		//-------------------------------------------------
		mTextureID2 = textures[1];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID2); 
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Linear filtering when minified
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Linear filtering when magnified
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Clamp the texture horizontally
				GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,   //Clamp the texture vertically
				GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE); 
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap2, 0);
		mBitmap2.recycle();
		
		// Called only after both textures exist, so the listener can rely on drawing being ready.
		if(shutterListener != null)
		{
			shutterListener.onSurfaceCreated();
		}
	}
 
	@Override
	public void onDrawFrame(GL10 gl) {
 
        gl.glDisable(GL10.GL_DITHER); 
       // Switches the environment to MODULATE for drawing, overriding the REPLACE set at surface
       // creation.
       gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
               GL10.GL_MODULATE);
 
        gl.glEnable(GL10.GL_BLEND); 
        // ONE with ONE_MINUS_SRC_ALPHA blends colours that already carry their alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
 
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); 
 
        gl.glMatrixMode(GL10.GL_MODELVIEW); 
        gl.glLoadIdentity(); 
        // Eye at z=5 looking at the origin, inside the 0.01 to 1000 depth range of the projection.
        GLU.gluLookAt(gl, 0, 0, 5, 0f, 0f, 0f, 0f, 1.0f, 0.0f); 
       
        gl.glEnableClientState(GLES10.GL_VERTEX_ARRAY); 
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); 
        gl.glActiveTexture(GLES10.GL_TEXTURE0); 
       gl.glBindTexture(GLES10.GL_TEXTURE_2D, mTextureID); 
       gl.glTexParameterx(GLES10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE); 
       gl.glTexParameterx(GLES10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 
		
        long ti = SystemClock.uptimeMillis() % 4000L; 
        float ang = 0.09f * (int) ti; 
        
        // Fraction of the animation done, e.g. 250 ms elapsed with a 1 second duration gives 0.25;
        // outside 0 to 1 it is clamped and the animation counts as finished.
        float progress = (SystemClock.uptimeMillis() - lBeginTime) / 1000.0f;
        progress /= fDuration;
        if(progress < 0)
        {
        	progress = 0f;	//Invalid time range
			bAnimate = false;
        }
        else if(progress > 1)
        {
        	progress = 1;
			bAnimate = false;
        }
        else
        {
        	bAnimate = true;
        }
        
        // Linear blend, e.g. progress 0.5 gives a rotation halfway between fBeginAng and fEndAng.
        ang = progress * fEndAng + (1 - progress) * fBeginAng;
        
        // After a finished Open nothing is drawn, leaving only the cleared buffer.
        if(bAnimate == false && mType == ANIMATION_TYPE.OPEN)
        {
        	//make moire disappear quickly while shutter is opening		
		}
		else
		{
			float fRatioX = (float) mImgWid / (float) mSurfaceWid;
			float fRatioY = (float) mImgHei / (float) mSurfaceWid;
			
			// The quad is scaled to twice the surface height, converted to projection units where
			// the surface width spans 2; e.g. on a 480x800 surface fScaleY = 1600 / 480 * 2, about
			// 6.67.
			float fScaleD = 2 * (float) mSurfaceHei;
			
			float fScaleY = fScaleD / (float) mSurfaceWid * 2;
			float fScaleX = mImgWid * fScaleD / (float) mImgHei / (float) mSurfaceWid * 2;
			
			// Eight blades 45 degrees apart. The loop runs i from 2 to 10, nine passes, so i = 10
			// lands on the same angle as i = 2 (450 versus 90 degrees).
			int iFanNum = 8;
			float fFanAng = 360.0f / iFanNum;
			int i = 2; 
			for (i = 2; i < iFanNum + 3; i++) 
			{
				// Blade centres lie on a circle of radius twice the surface height around the
				// screen centre, outside the visible area, and the large scaled quads reach back
				// into view.
				float D = 2 * (float) mSurfaceHei;
				
				float R = D;
				float RAD = (float) Math.PI * fFanAng / 180;
				PointF puntoOriginal = new PointF((float) mSurfaceWid / 2,
						(float) mSurfaceHei / 2);
				PointF cord = computePosition(i, puntoOriginal, R, RAD);
				// Dividing by the width and doubling gives projection units on both axes, since
				// the projection makes one unit per half width. The y sign flips because screen y
				// grows downward.
				cord.x = ((cord.x - puntoOriginal.x) / (float) mSurfaceWid) * 2;
				cord.y = -((cord.y - puntoOriginal.y) / (float) mSurfaceWid) * 2;
				float initAng = i * fFanAng - (float) 1.5;
				gl.glPushMatrix();
				// Each blade gets a slightly different depth; with depth testing off, the later
				// draw still covers the earlier one.
				gl.glTranslatef(cord.x, cord.y, (float)0.0001*i);
				GLES10.glRotatef(initAng + ang, 0, 0, 1);
				gl.glScalef(fScaleX, fScaleY, 1f);
				mRectangle.draw(gl);
				gl.glPopMatrix();
			}
			// After the loop i is 11, so this last blade sits at 495 degrees, the slot of i = 3,
			// drawn with the second texture on top.
			gl.glBindTexture(GLES10.GL_TEXTURE_2D, mTextureID2);
	        
			float D = 2 * (float) mSurfaceHei;
			
			float R = D;
			float RAD = (float) Math.PI * fFanAng / 180;
			PointF puntoOriginal = new PointF((float) mSurfaceWid / 2,
					(float) mSurfaceHei / 2);
			PointF cord = computePosition(i, puntoOriginal, R, RAD);
			cord.x = ((cord.x - puntoOriginal.x) / (float) mSurfaceWid) * 2;
			cord.y = -((cord.y - puntoOriginal.y) / (float) mSurfaceWid) * 2;
			float initAng = i * fFanAng - (float) 1.5;
			gl.glPushMatrix();

	        //Translate, scale and rotate
			gl.glTranslatef(cord.x, cord.y, (float)0.0009);
			gl.glRotatef(initAng + ang, 0, 0, 1);
	        gl.glScalef(fScaleX, fScaleY, 1f);

	        //draw
			mRectangle.draw(gl);

	        //pop the matrix
			gl.glPopMatrix(); 
		}
		
        // The countdown advances only on frames after the animation has finished.
        if(bAnimate == false)
        {
			if(mType == ANIMATION_TYPE.OPEN)
			{
				CallOpenListener();
			}
			else if(mType == ANIMATION_TYPE.CLOSE)
			{
				CallCloseListener();
			}
        }
	}
	 
	/**
	 * Returns the point at distance radio from origen, at angle currentPos * rad measured from
	 * straight up in screen coordinates, moving left as the angle grows; e.g. currentPos 2 with
	 * rad of 45 degrees gives (origen.x - radio, origen.y).
	 */
	private PointF computePosition(int currentPos, PointF origen, float radio,
			float rad) { 
		PointF puntoActual = new PointF(origen.x, origen.y - radio); 
		puntoActual.x = puntoActual.x - (float) Math.sin(currentPos * rad) 
				* radio; 
		puntoActual.y = puntoActual.y + radio - (float) Math.cos(currentPos * rad)
				* radio; 
		return puntoActual; 
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		
		mSurfaceWid = width;
		mSurfaceHei = height;
 
		/* 
        * Set the projection matrix. This doesn't have to be done 
        * each time we draw, but usually a new projection needs to be set 
        * when the viewport is resized. 
        */ 
 
        float ratio = (float) height / width; 
        GLES10.glMatrixMode(GLES10.GL_PROJECTION); 
        GLES10.glLoadIdentity(); 
        GLES10.glOrthof(-1.0f, 1.0f, -ratio, ratio, 0.01f, 1000f); 
	}
	
	/**
	 * Set duration of animation
	 * @param duration 
	 * 				duration in seconds
	 */
	public void SetDuration(float duration)
	{
		// Read by every frame, so a change also affects an animation already running.
		fDuration = duration;
	}
	
	/**
	 * Call this method to animate the shutter to open status
	 */
	public void Open()
	{
		fBeginAng = 0;
		// Runs from rest to the open rotation; Close runs the same angles in reverse.
		fEndAng = -29.032259f;
		
		lBeginTime = SystemClock.uptimeMillis();
		mType = ANIMATION_TYPE.OPEN;
		
		// Arms the countdown so the end of this animation is reported once.
		SetNeedCallListener();
	}
	
	/**
	 * Call this method to animate the shutter to close status
	 */
	public void Close()
	{
		fBeginAng = -29.032259f;
		fEndAng = 0;
		
		lBeginTime = SystemClock.uptimeMillis();
		mType = ANIMATION_TYPE.CLOSE;
		

		SetNeedCallListener();
	}
	
	public void SetShutterListener(ShutterAnimationListener listener)
	{
		shutterListener = listener;
	}
	
	private void SetNeedCallListener()
	{
		bCallListener = 3;
	}

	private void SetDismissCallListener()
	{
		bCallListener--;
	}
	
	private void CallOpenListener()
	{
		if(bCallListener >= 0)
		{
			SetDismissCallListener();
		}
		else
		{
			return ;
		}
		if(bCallListener == 0)
		{
			if(shutterListener != null)
			{
				shutterListener.OnShutterOpen();
			}
		}
	}

	private void CallCloseListener()
	{

		if(bCallListener >= 0)
		{
			SetDismissCallListener();
		}
		else
		{
			return ;
		}
		if(bCallListener == 0)
		{
			if(shutterListener != null)
			{
				shutterListener.OnShutterClose();
			}
		}
	}
	
	public interface ShutterAnimationListener
	{
		/**
		 * Called when surface is created
		 */
		public void onSurfaceCreated();
		
		/**
		 * called when shutter are fully open
		 */
		public void OnShutterOpen();
		
		/**
		 * Called when shutter are fully closed
		 */
		public void OnShutterClose();
	}
}
