/*
 * Routes touch input from an OpenGL ES 2.0 game view to native code and sets up the view's EGL
 * context and config. On API 14 and later, touches go through fixTouch, which forwards each
 * pointer as up, down or move under its real pointer id. Older versions use a path that clamps ids
 * to two slots and, when fixedTouchMode is set, binds the first and second touch to leftZone and
 * rightZone. With externalInputEnabled, touchpad events are turned by handleKeyTouch into
 * direction key codes held in the activity's currentKey, with a key-up sent before each key
 * change. The constructor installs the context factory and config chooser before setRenderer, and
 * fixes fixedTouchMode from the manufacturer value.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class GameGLSurfaceView extends android.opengl.GLSurfaceView {
	
	/**
	 * Tag shared by the EGL logging in ContextFactory and checkEglError.
	 */
	static String logTag = "GameGLSurfaceView";
	
	/**
	 * Only read on the pre-API-14 path, where it lets events whose source equals SOURCE_TOUCHPAD
	 * reach handleKeyTouch.
	 */
	public static boolean externalInputEnabled = false;

	// ==================================================
	//
	// VIEW SIZE
	//
	// ==================================================

	public static int viewWidth = -1;
	/**
	 * Both stay -1 until the first onSizeChanged call stores the view size; they are static, so
	 * the last view laid out sets them.
	 */
	public static int viewHeight = -1;

	/**
	 * id is the slot the native side tracks the pointer under; the pre-API-14 path keeps it at 0
	 * or 1, while fixTouch passes the platform pointer id unchanged.
	 */
	public native static void nativeOnTouch(int type, int x, int y, int id);  // 0 = up, 1 = down, 2 = move


	/**
	 * Created in the constructor and handed to setRenderer, which then drives it on the GL thread.
	 */
	private GameRenderer renderer;
	
	/**
	 * Set when a pointer-down arrives at index 0 in fixedTouchMode; cleared by the next
	 * pointer-down at index 1 or by a full up.
	 */
	private boolean pointerSwapped = false;
	/**
	 * In fixedTouchMode the first touch binds to leftZone and is sent as id 0, and a second
	 * concurrent touch binds to rightZone as id 1; isTouch marks whether each zone currently holds
	 * a finger.
	 */
	private TouchZone leftZone = new TouchZone(this, 0, 0);
	private TouchZone rightZone =  new TouchZone(this, 0, 0);
		
	/**
	 * Static, so it is shared by every instance and the last constructed view decides it; only
	 * consulted on the pre-API-14 path.
	 */
	private static boolean fixedTouchMode = false;
	
	/**
	 * Always reports the event as consumed. Below API 14, input is dropped while
	 * ShadowGuardian.isSlideOut and inGameplay are both true, unless it is touchpad input routed
	 * to handleKeyTouch, and only touchscreen events are forwarded.
	 */
	public boolean onTouchEvent(final android.view.MotionEvent event) {
		 
		// The whole remainder of the method is the else branch, so on API 14 and later none of the
		// zone logic below runs.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			fixTouch(event);
		} else {
		System.out.println("GameGLSurfaceView::onTouchEvent");
		

		// A touchpad event sent to handleKeyTouch still falls through to the touchscreen check
		// below, which it cannot match.
		if (externalInputEnabled && InputDevice.SOURCE_TOUCHPAD == event.getSource())
			handleKeyTouch(event);
		else
			if (ShadowGuardian.isSlideOut && ShadowGuardian.inGameplay) {
				return true;
			}

	

		// This is an exact equality with getSource, so an event whose source carries any other
		// combination of bits is not handled here.
		if (InputDevice.SOURCE_TOUCHSCREEN == event.getSource()) {
	
			final int action = event.getAction();
			// actualAction strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
			// finger; plain DOWN, UP and MOVE are compared against the full action, where the
			// index bits are zero.
			final int actualAction = action & android.view.MotionEvent.ACTION_MASK;
	
			final int pointerCount = event.getPointerCount();
			// The value extracted is the pointer index within the event, used below with getX and
			// getY; it is clamped to 1, so a third finger at index 2 is reported with index 1's
			// coordinates under id 1.
			int pointerId = (action & android.view.MotionEvent.ACTION_POINTER_ID_MASK) >> android.view.MotionEvent.ACTION_POINTER_ID_SHIFT;
			if (pointerId > 1)
				pointerId = 1;
			
			if (action == android.view.MotionEvent.ACTION_UP)
			{
				// A final UP in fixed mode releases both native slots at the last pointer's
				// position and resets both zones and the swap flag, so the next DOWN binds to the
				// left zone again.
				if (fixedTouchMode) {
					float X = event.getX(0);
					float Y = event.getY(0);
					nativeOnTouch(0, (int) X, (int) Y, 0);
					nativeOnTouch(0, (int) X, (int) Y, 1);
					leftZone.isTouch = false;
					leftZone.reset();

					rightZone.isTouch = false;
					rightZone.reset();
					pointerSwapped = false;
				} else {
					// Without zones, each pointer in the event is released under its id clamped to
					// 1.
					for (int i = 0; i < pointerCount; ++i) {
					int id = event.getPointerId(i);
					
					System.out.println("GameGLSurfaceView::onTouchEvent : ACTION_UP : i = " + i + "; id = " + id);
					if (id > 1)
						id = 1;
					nativeOnTouch(0, (int) event.getX(i), (int) event.getY(i), id);
					}
				}
			} // end up

			if (action == android.view.MotionEvent.ACTION_MOVE) {
				// Each moving pointer is forwarded under the slot of the first held zone that
				// contains it; a pointer outside both held zones sends nothing.
				if (fixedTouchMode) {
					for (int i = 0; i < pointerCount; ++i) {
						float X = event.getX(i);
						float Y = event.getY(i);
						
						if (leftZone.isTouch && leftZone.contain(X, Y)) {
							leftZone.offset(X, Y);
							nativeOnTouch(2, (int) X, (int) Y, 0);
						} else if (rightZone.isTouch && rightZone.contain(X, Y)) {
							rightZone.offset(X, Y);
							nativeOnTouch(2, (int) X, (int) Y, 1);
						}
					}
					
				} else {
					System.out.println("GameGLSurfaceView::onTouchEvent : ACTION_MOVE : count = " + pointerCount);
					for (int i = 0; i < pointerCount; ++i) {
						int id = event.getPointerId(i);
						System.out.println("GameGLSurfaceView::onTouchEvent : ACTION_MOVE : i = " + i + "; id = " + id);
						if (id > 1)
							id = 1;
						nativeOnTouch(2, (int) event.getX(i), (int) event.getY(i), id);
					}
				}
			}// end move

			// Only the leaving pointer is reported. In fixed mode its slot is the held zone
			// containing its position; if neither contains it, no up is sent and both zones keep
			// their state.
			if (actualAction == android.view.MotionEvent.ACTION_POINTER_UP) {
				if (fixedTouchMode) {
				System.out.println("BEGIN ACTION_POINTER_UP pointerId = "
						+ pointerId);
					float X = event.getX(pointerId);
					float Y = event.getY(pointerId);
					System.out.println("ACTION_POINTER_UP X = " + X + " Y = "
							+ Y);
					if (leftZone.isTouch && leftZone.contain(X, Y)) {
						System.out.println("begin ACTION_POINTER_UP ZONE 0");
						nativeOnTouch(0, (int) X, (int) Y, 0);
						leftZone.isTouch = false;
						leftZone.reset();
						
					} else if (rightZone.isTouch && rightZone.contain(X, Y)) {
						System.out.println("begin ACTION_POINTER_UP ZONE 1");
						nativeOnTouch(0, (int) X, (int) Y, 1);
						rightZone.isTouch = false;
						rightZone.reset();
					}
				} else {
					System.out.println("GameGLSurfaceView::onTouchEvent : ACTION_POINTER_UP : pointerId = " + pointerId);
					nativeOnTouch(0, (int) event.getX(pointerId), (int) event
							.getY(pointerId), pointerId);
				}

			} // end action pointer up

			// In fixed mode the first finger always takes the left zone and slot 0.
			if (action == android.view.MotionEvent.ACTION_DOWN) {
				if (fixedTouchMode) {
					float X = event.getX(0);
					float Y = event.getY(0);
					leftZone.isTouch = true;
					leftZone.offset(X, Y);
					nativeOnTouch(1, (int) X, (int) Y, 0);
				} else {
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
				}
				
			} // end down

			// The new finger takes whichever zone is free, left first; if both are held, it is
			// ignored.
			if (actualAction == android.view.MotionEvent.ACTION_POINTER_DOWN) {
				if (fixedTouchMode) {
					float X = event.getX(pointerId);
					float Y = event.getY(pointerId);
					
					// When the new pointer is at index 0, the coordinates at index 1 are read
					// instead and pointerSwapped is set; a later pointer-down at index 1 with the
					// flag set reads index 0 and clears it.
					if (pointerId == 0) {
						pointerSwapped = true;
						X = event.getX(1);
						Y = event.getY(1);
					}

					if (pointerSwapped && pointerId == 1) {
					pointerSwapped = false;
					X = event.getX(0);
					Y = event.getY(0);
					}

					if (leftZone.isTouch == false) {
						leftZone.isTouch = true;
						leftZone.offset(X, Y);

						nativeOnTouch(1, (int) X, (int) Y, 0);
					} else if (rightZone.isTouch == false) {
						rightZone.isTouch = true;
						rightZone.offset(X, Y);
						nativeOnTouch(1, (int) X, (int) Y, 1);
					}
				} else {
				System.out.println("GameGLSurfaceView::onTouchEvent : ACTION_POINTER_DOWN : pointerId = " + pointerId);
				nativeOnTouch(1, (int) event.getX(pointerId), (int) event.getY(pointerId), pointerId);
				}
			} // end POINTER DOWN
		} // end if
		}
		return true;
	}
	
	/**
	 * Uses real pointer ids from getPointerId instead of clamped indices. DOWN, UP and MOVE have
	 * zero index bits and match only the first switch; POINTER_DOWN and POINTER_UP miss it and
	 * match only the second. For a second finger at index 1 with id 1, action is 0x0105, so only a
	 * down for id 1 at that finger's position is sent. Other actions, such as cancel, send
	 * nothing.
	 */
	private void fixTouch(final MotionEvent event) {
		final int action = event.getAction();
		final int pointerCount = event.getPointerCount();
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >>
				MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);
		int actionCode = action & MotionEvent.ACTION_MASK;
		// x and y belong to the indexed pointer, which is index 0 for DOWN, UP and MOVE; the UP
		// and MOVE cases loop over every pointer instead.
		int x = (int) event.getX(pointerIndex);
		int y = (int) event.getY(pointerIndex);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// If the native down throws, a release for id 1 at the first pointer's position is
			// sent instead.
			try {
				nativeOnTouch(1, x, y, pointerId);
			} catch (final Exception ex) {
				nativeOnTouch(0, (int) event.getX(0), (int) event.getY(0), 1);
			}

			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < pointerCount; ++i) {
				nativeOnTouch(0, (int) event.getX(i), (int) event.getY(i), event
						.getPointerId(i));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < pointerCount; ++i) {
				nativeOnTouch(2, (int) event.getX(i), (int) event.getY(i), event
						.getPointerId(i));
			}
			break;
		}

		switch (actionCode) {
		case MotionEvent.ACTION_POINTER_UP:
			nativeOnTouch(0, x, y, pointerId);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			nativeOnTouch(1, x, y, pointerId);
			break;
		}
	}

	public GameGLSurfaceView(final android.content.Context context)
	{
		super(context);
		
		// Focus in touch mode lets the view take key events as well as touches.
		setFocusable(true);
		setFocusableInTouchMode(true);

		renderer = new GameRenderer(context);
		// GLSurfaceView throws if the context factory or config chooser is set after setRenderer,
		// so both come first.
		setEGLContextFactory(new ContextFactory());
		
		// The chooser prefers exactly 5/6/5 colour bits with no alpha, and requires at least 16
		// depth bits and any stencil size.
		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
		
		setRenderer(renderer);
		
		// getManufacture() returning 1 selects the zone-based touch path; every other value uses
		// the plain per-pointer path.
		if ((ShadowGuardian.getManufacture() == 1)) {
			fixedTouchMode = true;

		} else {
			fixedTouchMode = false;
		}

	}

	private static class ContextFactory implements EGLContextFactory {
		/**
		 * Paired with 2 in the attribute list, this asks for an OpenGL ES 2.0 context, matching
		 * the ES2 renderable bit the config chooser requires.
		 */
		private static int contextClientVersion = 0x3098; // missing in EGL10

		public EGLContext createContext(final EGL10 egl, final EGLDisplay display, final EGLConfig eglConfig)
		{
			Log.w( logTag, "creating OpenGL ES 2.0 context");			
			// Clears errors left by earlier EGL calls, so the check after creation reports only
			// errors from eglCreateContext.
			checkEglError("Before eglCreateContext", egl);
			
			final int[] attribList = {  contextClientVersion, 2,   EGL10.EGL_NONE  };
			
			// No share context is used; a failed creation is only logged, and the result is
			// returned to GLSurfaceView as it is.
			final EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
			checkEglError("After eglCreateContext", egl);
			
			return context;
		}

		public void destroyContext(final EGL10 egl, final EGLDisplay display, final EGLContext context)
		{
			// GLSurfaceView calls this with the context that createContext returned.
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * Logs the pending EGL error in hex after the prompt and stops once eglGetError reports
	 * EGL_SUCCESS; eglGetError clears the error it returns, so the loop ends.
	 */
	static void checkEglError(final String prompt, final EGL10 egl)
	{
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
		{
			Log.e(logTag, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	// Virtual sticks: touches at x <= 360 drive the left stick, touches at x >= 606 the right one;
	// the touch angle around the stick centre selects the direction key sent to the native side.
	public final void handleKeyTouch(final android.view.MotionEvent event) {
		// The first event after a release sends nativeNoTouch(0) and rearms noTouchSent.
		// touchReleased is then cleared, and only an UP or POINTER_UP sets it again, after which
		// nativeNoTouch(1) goes out once at the end. Both sticks share sg.currentKey, so one
		// direction key is held at a time.
		if (ShadowGuardian.touchReleased) {
			ShadowGuardian.noTouchSent = false;
			ShadowGuardian.nativeNoTouch(0);
		}

		ShadowGuardian.touchReleased = false;

		final int action = event.getAction();
		final int actualAction = action & android.view.MotionEvent.ACTION_MASK;

		final int pointerCount = event.getPointerCount();
		int pointerId = (action & android.view.MotionEvent.ACTION_POINTER_ID_MASK) >> android.view.MotionEvent.ACTION_POINTER_ID_SHIFT;
		if (pointerId > 1)
			pointerId = 1;

		// The view's context must be the ShadowGuardian activity; any other context throws
		// ClassCastException here.
		ShadowGuardian sg = (ShadowGuardian) this.getContext();

		// Pointers with 360 < x < 606 match neither stick and leave currentKey unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// touchdown
			final int pointerX = (int) event.getX(0);
			final int pointerY = (int) event.getY(0);
			int new_key = 0;

			if (pointerX <= 360) {
				System.out.println("=========== 11111111111 ==============");
				// x and y are offsets from the left stick centre at (180, 180). At the centre
				// itself 0/0 is NaN, every range check fails, and new_key stays 0, which releases
				// the held key.
				float x = pointerX - 180;

				float y = pointerY - 180;

				// With x = 0 the float division gives an infinity, so atan returns ±90 degrees
				// instead of throwing.
				float tan = (float) Math.atan(y / x);

				float angle = tan * 57.295776F; // radians to degrees

				// A touch at (280, 280) gives x = y = 100, atan 45 and angle 90 - 45 = 45, key
				// 123. A touch at (80, 180) gives x = -100, y = 0 and angle 270 - (-0) = 270, key
				// 121.
				if (y > 0) {
					if (x > 0) {
						angle = 90 - angle;
					} else {
						angle = 270 + (-angle);
					}
				} else {
					if (x > 0) {
						angle = 90 + (-angle);
					} else {
						angle = 270 - angle;
					}
				}

				// Chained, so overlaps resolve to the earlier range: 155 lies in 150..210 and in
				// 120..160 and gives 120. An angle of exactly 360, as from (180, 80) where atan
				// gives -90, matches nothing.
				if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
					new_key = 119;
				else if (angle >= 150 && angle <= 210)
					new_key = 120;
				else if (angle >= 240 && angle <= 300)
					new_key = 121;
				else if (angle >= 60 && angle <= 120)
					new_key = 122;
				else if (angle > 30 && angle < 60)
					new_key = 123;
				else if (angle > 120 && angle < 160)
					new_key = 124;
				else if (angle > 210 && angle < 240)
					new_key = 125;
				else if (angle > 300 && angle < 330)
					new_key = 126;

				// The key held before this touch is released, and currentKey is replaced only
				// afterwards. The nonzero check further down then sends the new key.
				if (new_key != sg.currentKey) {

					ShadowGuardian.nativeOnKeyUp(sg.currentKey);

					sg.currentKey = new_key;
				}

			}

			if (pointerX >= 606) {
				System.out.println("=========== 2222222222 ==============");

				// The right stick centre is at (786, 180), that is 606 + 180 on x.
				float x = pointerX - 606 - 180;
				
				float y = pointerY - 180;

				float tan = (float) Math.atan(y / x);

				float angle = tan * 57.295776F; // radians to degrees

				if (y > 0) {
					if (x > 0) {
						angle = 90 - angle;
					} else {
						angle = 270 + (-angle);
					}
				} else {
					if (x > 0) {
						// The upper half of the right stick scales the atan result. A touch at
						// (886, 80) gives x = 100, y = -100, atan -45 and angle 90 + 56.25 =
						// 146.25, key 224; the left-stick formula would give 135.
						angle = 90 + (float) (1.25*(-angle));
					} else {
						angle = 270 - (float) (angle/1.75);
					}
				}

				// These checks are not chained, so the last matching range wins: 155 lies in
				// 150..210 and in 120..160 and yields 224.
				if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
					new_key = 219;
				if (angle >= 150 && angle <= 210)
					new_key = 220;
				if (angle >= 240 && angle <= 300)
					new_key = 221;
				if (angle >= 60 && angle <= 120)
					new_key = 222;
				if (angle > 30 && angle < 60)
					new_key = 223;
				if (angle > 120 && angle < 160)
					new_key = 224;
				if (angle > 210 && angle < 240)
					new_key = 225;
				if (angle > 300 && angle < 330)
					new_key = 226;

				if (new_key != sg.currentKey) {
					ShadowGuardian.nativeOnKeyUp(sg.currentKey);
					sg.currentKey = new_key;
				}
				

			}

			// Sent on every DOWN while a key is set, even when it did not change; a touch outside
			// both sticks re-sends the key already held.
			if (sg.currentKey != 0) {
				ShadowGuardian.nativeOnKeyDown(sg.currentKey);
			}

			if (sg == null)
				System.out.println("sg is null");
		}

		// touch action pointer down
		if (actualAction == android.view.MotionEvent.ACTION_POINTER_DOWN) {
			// touchdown
			final int pointerX = (int) event.getX(pointerId);
			final int pointerY = (int) event.getY(pointerId);
			int new_key = 0;
			// The same stick mapping as on DOWN, but for the pointer at the action's index clamped
			// to 1, so a second finger on either stick replaces the held key.
			if (pointerX <= 360) {
				System.out.println("=========== 11111111111 ==============");
				float x = pointerX - 180;

				float y = pointerY - 180;

				float tan = (float) Math.atan(y / x);

				float angle = tan * 57.295776F; // radians to degrees

				
				if (y > 0) {
					if (x > 0) {
						angle = 90 - angle;
					} else {
						angle = 270 + (-angle);
					}
				} else {
					if (x > 0) {
						angle = 90 + (-angle);
					} else {
						angle = 270 - angle;
					}
				}

				if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
					new_key = 119;
				else if (angle >= 150 && angle <= 210)
					new_key = 120;
				else if (angle >= 240 && angle <= 300)
					new_key = 121;
				else if (angle >= 60 && angle <= 120)
					new_key = 122;
				else if (angle > 30 && angle < 60)
					new_key = 123;
				else if (angle > 120 && angle < 160)
					new_key = 124;
				else if (angle > 210 && angle < 240)
					new_key = 125;
				else if (angle > 300 && angle < 330)
					new_key = 126;

				if (new_key != sg.currentKey) {
					ShadowGuardian.nativeOnKeyUp(sg.currentKey);
					sg.currentKey = new_key;
				}

			}

			if (pointerX >= 606) {
				System.out.println("=========== 2222222222 ==============");

				float x = pointerX - 606 - 180;

				float y = pointerY - 180;

				float tan = (float) Math.atan(y / x);

				float angle = tan * 57.295776F; // radians to degrees

				if (y > 0) {
					if (x > 0) {
						angle = 90 - angle;
					} else {
						angle = 270 + (-angle);
					}
				} else {
					if (x > 0) {
						angle = 90 + (float) (1.25*(-angle));
					} else {
						angle = 270 - (float) (angle/1.75);
					}
				}

				if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
					new_key = 219;
				if (angle >= 150 && angle <= 210)
					new_key = 220;
				if (angle >= 240 && angle <= 300)
					new_key = 221;
				if (angle >= 60 && angle <= 120)
					new_key = 222;
				if (angle > 30 && angle < 60)
					new_key = 223;
				if (angle > 120 && angle < 160)
					new_key = 224;
				if (angle > 210 && angle < 240)
					new_key = 225;
				if (angle > 300 && angle < 330)
					new_key = 226;

				if (new_key != sg.currentKey) {
					ShadowGuardian.nativeOnKeyUp(sg.currentKey);
					sg.currentKey = new_key;
				}

			}

			if (sg.currentKey != 0) {
				ShadowGuardian.nativeOnKeyDown(sg.currentKey);
			}

			if (sg == null)
				System.out.println("sg is null");
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// Each pointer is mapped in turn, and each step sends key-down for currentKey. With
			// one finger on each stick, every move sends key-up for one stick's key and key-down
			// for the other's, then the reverse.
			for (int i = 0; i < pointerCount; ++i) {
				final int pointerX = (int) event.getX(i);
				final int pointerY = (int) event.getY(i);

				int new_key = 0;

				if (pointerX <= 360) {
					System.out.println("=========== 11111111111 ==============");
					float x = pointerX - 180;

					float y = pointerY - 180;

					float tan = (float) Math.atan(y / x);

					float angle = tan * 57.295776F; // radians to degrees

					if (y > 0) {
						if (x > 0) {
							angle = 90 - angle;
						} else {
							angle = 270 + (-angle);
						}
					} else {
						if (x > 0) {
							angle = 90 + (-angle);
						} else {
							angle = 270 - angle;
						}
					}

					if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
						new_key = 119;
					else if (angle >= 150 && angle <= 210)
						new_key = 120;
					else if (angle >= 240 && angle <= 300)
						new_key = 121;
					else if (angle >= 60 && angle <= 120)
						new_key = 122;
					else if (angle > 30 && angle < 60)
						new_key = 123;
					else if (angle > 120 && angle < 160)
						new_key = 124;
					else if (angle > 210 && angle < 240)
						new_key = 125;
					else if (angle > 300 && angle < 330)
						new_key = 126;

					if (new_key != sg.currentKey) {
						ShadowGuardian.nativeOnKeyUp(sg.currentKey);
						sg.currentKey = new_key;
					}

				}

				if (pointerX >= 606) {
					System.out.println("=========== 2222222222 ==============");

					float x = pointerX - 606 - 180;

					float y = pointerY - 180;

					float tan = (float) Math.atan(y / x);

					float angle = tan * 57.295776F; // radians to degrees

					if (y > 0) {
						if (x > 0) {
							angle = 90 - angle;
						} else {
							angle = 270 + (-angle);
						}
					} else {
						if (x > 0) {
							angle = 90 + (float) (1.25*(-angle));
						} else {
							angle = 270 - (float) (angle/1.75);
						}
					}

					if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
						new_key = 219;
					if (angle >= 150 && angle <= 210)
						new_key = 220;
					if (angle >= 240 && angle <= 300)
						new_key = 221;
					if (angle >= 60 && angle <= 120)
						new_key = 222;
					if (angle > 30 && angle < 60)
						new_key = 223;
					if (angle > 120 && angle < 160)
						new_key = 224;
					if (angle > 210 && angle < 240)
						new_key = 225;
					if (angle > 300 && angle < 330)
						new_key = 226;

					if (new_key != sg.currentKey) {
						ShadowGuardian.nativeOnKeyUp(sg.currentKey);
						sg.currentKey = new_key;
					}

				}

				if (sg.currentKey != 0) {
					ShadowGuardian.nativeOnKeyDown(sg.currentKey);
				}

				if (sg == null)
					System.out.println("sg is null");
			}

		}

		// touch end
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Each pointer is mapped once more before release, so for a finger on a stick the key
			// sent up is the one under it. currentKey keeps that value afterwards, so a later
			// touch in the same direction skips the key-up but still sends key-down.
			for (int i = 0; i < pointerCount; ++i) {
				final int pointerX = (int) event.getX(i);
				final int pointerY = (int) event.getY(i);

				int new_key = 0;

				if (pointerX <= 360) {
					System.out.println("=========== 11111111111 ==============");
					float x = pointerX - 180;

					float y = pointerY - 180;
					float tan = (float) Math.atan(y / x);

					float angle = tan * 57.295776F; // radians to degrees

					if (y > 0) {
						if (x > 0) {
							angle = 90 - angle;
						} else {
							angle = 270 + (-angle);
						}
					} else {
						if (x > 0) {
							angle = 90 + (-angle);
						} else {
							angle = 270 - angle;
						}
					}

					if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
						new_key = 119;
					else if (angle >= 150 && angle <= 210)
						new_key = 120;
					else if (angle >= 240 && angle <= 300)
						new_key = 121;
					else if (angle >= 60 && angle <= 120)
						new_key = 122;
					else if (angle > 30 && angle < 60)
						new_key = 123;
					else if (angle > 120 && angle < 160)
						new_key = 124;
					else if (angle > 210 && angle < 240)
						new_key = 125;
					else if (angle > 300 && angle < 330)
						new_key = 126;

					if (new_key != sg.currentKey) {
						ShadowGuardian.nativeOnKeyUp(sg.currentKey);
						sg.currentKey = new_key;
					}

				}

				if (pointerX >= 606) {
					System.out.println("=========== 2222222222 ==============");

					float x = pointerX - 606 - 180;

					float y = pointerY - 180;

					float tan = (float) Math.atan(y / x);

					float angle = tan * 57.295776F; // radians to degrees

					if (y > 0) {
						if (x > 0) {
							angle = 90 - angle;
						} else {
							angle = 270 + (-angle);
						}
					} else {
						if (x > 0) {
							angle = 90 + (float) (1.25*(-angle));
						} else {
							angle = 270 - (float) (angle/1.75);
						}
					}

					if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
						new_key = 219;
					if (angle >= 150 && angle <= 210)
						new_key = 220;
					if (angle >= 240 && angle <= 300)
						new_key = 221;
					if (angle >= 60 && angle <= 120)
						new_key = 222;
					if (angle > 30 && angle < 60)
						new_key = 223;
					if (angle > 120 && angle < 160)
						new_key = 224;
					if (angle > 210 && angle < 240)
						new_key = 225;
					if (angle > 300 && angle < 330)
						new_key = 226;

					if (new_key != sg.currentKey) {
						ShadowGuardian.nativeOnKeyUp(sg.currentKey);
						sg.currentKey = new_key;
					}

				}

				if (sg.currentKey != 0) {
					ShadowGuardian.nativeOnKeyUp(sg.currentKey);
				}

				if (sg == null)
					System.out.println("sg is null");
			}

			// Marks the release so that the final block sends nativeNoTouch(1) and the next event
			// sends nativeNoTouch(0).
			ShadowGuardian.touchReleased = true;
		}

		// touch action pointer up
		if (actualAction == android.view.MotionEvent.ACTION_POINTER_UP) {
			// Only the lifting pointer is mapped and its key released. touchReleased is set even
			// if other fingers stay down, so the next event sends nativeNoTouch(0) again.
			final int pointerX = (int) event.getX(pointerId);
			final int pointerY = (int) event.getY(pointerId);
			int new_key = 0;

			if (pointerX <= 360) {
				System.out.println("=========== 11111111111 ==============");
				float x = pointerX - 180;
				float y = pointerY - 180;

				float tan = (float) Math.atan(y / x);
				float angle = tan * 57.295776F; // radians to degrees

				if (y > 0) {
					if (x > 0) {
						angle = 90 - angle;
					} else {
						angle = 270 + (-angle);
					}
				} else {
					if (x > 0) {
						angle = 90 + (-angle);
					} else {
						angle = 270 - angle;
					}
				}

				if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
					new_key = 119;
				else if (angle >= 150 && angle <= 210)
					new_key = 120;
				else if (angle >= 240 && angle <= 300)
					new_key = 121;
				else if (angle >= 60 && angle <= 120)
					new_key = 122;
				else if (angle > 30 && angle < 60)
					new_key = 123;
				else if (angle > 120 && angle < 160)
					new_key = 124;
				else if (angle > 210 && angle < 240)
					new_key = 125;
				else if (angle > 300 && angle < 330)
					new_key = 126;

				if (new_key != sg.currentKey) {
					ShadowGuardian.nativeOnKeyUp(sg.currentKey);
					sg.currentKey = new_key;
				}
			}

			if (pointerX >= 606) {
				System.out.println("=========== 2222222222 ==============");
				float x = pointerX - 606 - 180;
				float y = pointerY - 180;
				float tan = (float) Math.atan(y / x);
				float angle = tan * 57.295776F; // radians to degrees

				if (y > 0) {
					if (x > 0) {
						angle = 90 - angle;
					} else {
						angle = 270 + (-angle);
					}
				} else {
					if (x > 0) {
						angle = 90 + (float) (1.25*(-angle));
					} else {
						angle = 270 - (float) (angle/1.75);
					}
				}

				if (  ( (angle >= 0) && (angle <= 30)) || ( (angle >= 330) && (angle < 360))   )
					new_key = 219;
				if (angle >= 150 && angle <= 210)
					new_key = 220;
				if (angle >= 240 && angle <= 300)
					new_key = 221;
				if (angle >= 60 && angle <= 120)
					new_key = 222;
				if (angle > 30 && angle < 60)
					new_key = 223;
				if (angle > 120 && angle < 160)
					new_key = 224;
				if (angle > 210 && angle < 240)
					new_key = 225;
				if (angle > 300 && angle < 330)
					new_key = 226;

				if (new_key != sg.currentKey) {
					ShadowGuardian.nativeOnKeyUp(sg.currentKey);
					sg.currentKey = new_key;
				}
			}

			if (sg.currentKey != 0) {
				ShadowGuardian.nativeOnKeyUp(sg.currentKey);
			}

			if (sg == null)
				System.out.println("sg is null");
			ShadowGuardian.touchReleased = true;
		}

		// noTouchSent limits nativeNoTouch(1) to one call per release, even when several up events
		// arrive before the next touch.
		if (ShadowGuardian.touchReleased) // touchrelease
		{
			if (!ShadowGuardian.noTouchSent) {
				ShadowGuardian.noTouchSent = true;
				ShadowGuardian.nativeNoTouch(1);
			}

		}
	}

	/**
	 * Only the render mode changes: with RENDERMODE_WHEN_DIRTY the GL thread draws only when
	 * requestRender is called or the surface changes.
	 */
	public void onPause() {
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		System.out.println("============= GameGLSurfaceView :: onPause() =============");
	}

	/**
	 * Restores continuous drawing, where the renderer's onDrawFrame runs repeatedly on the GL
	 * thread.
	 */
	public void onResume() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		System.out.println("============= GameGLSurfaceView :: onResume() =============");
	}
	
	// ===============================
	//
	// Set view size
	//
	// ===============================
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The previous size is not used; only the new one is published to the static fields.
		GameGLSurfaceView.viewWidth  = w;
		GameGLSurfaceView.viewHeight = h;
	}
	
	 public void onWindowFocusChanged(boolean hasFocus)
	    {
	        System.out.println("GameGLSurfaceView :: onWindowFocusChanged(" + hasFocus + ")");
	        
	        // Mirrors every focus change, gain or loss, into ShadowGuardian.windowFocused.
	        ShadowGuardian.windowFocused = hasFocus;

	        if (hasFocus)
	        {
	        	this.setId(101010);
	        	System.out.println("============= GameGLSurfaceView :: onWindowFocusChanged : Resume =============");
	        }
	        else
	        {
	        	System.out.println("============= GameGLSurfaceView :: onWindowFocusChanged : Pause =============");
	        }
	    }
	 
	 
	/**
	 * Picks an EGL config in two passes. EGL first narrows to ES2-renderable configs with at least
	 * 4 bits per colour channel, then the private chooseConfig looks for the exact sizes given to
	 * the constructor.
	 */
	private static class ConfigChooser implements EGLConfigChooser {	    
	    public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
	        mRedSize = r;
	        mGreenSize = g;
	        mBlueSize = b;
	        mAlphaSize = a;
	        mDepthSize = depth;
	        mStencilSize = stencil;
	    }

	    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
	        // Get the number of minimally matching EGL configurations
	        int[] num_config = new int[1];
	        // Called first with a null array only to learn the count, then again with an array of
	        // that size.
	        egl.eglChooseConfig(display, configSpec, null, 0, num_config);

	        int numConfigs = num_config[0];

	        // Throws rather than returning null when EGL reports no matching config.
	        if (numConfigs <= 0) {
	            throw new IllegalArgumentException("No configs match configSpec");
	        }

	        // Allocate then read the array of minimally matching EGL configs
	        EGLConfig[] configs = new EGLConfig[numConfigs];
	        egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);

	        // Now return the "best" one
	        return chooseConfig(egl, display, configs);
	    }

	    private EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display, final EGLConfig[] configs) {
	        EGLConfig closest = null;
	        for(EGLConfig config : configs) {
	            // Attributes that cannot be read count as 0, so such a config fails the 16-bit
	            // depth minimum.
	            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
	            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
	            // Depth and stencil are minimums, and the first config in platform order whose
	            // colour and alpha sizes also match exactly is returned.
	            if ((d >= mDepthSize) && (s >= mStencilSize)) {
	                if (closest == null) {
	                    closest = config;
	                }
	                int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
	                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
	                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
	                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
	                if ((r == mRedSize) && (g == mGreenSize) && (b == mBlueSize) && (a == mAlphaSize)) {
	                    return config;
	                }
	            }
	        }
	        // If no config passes the exact colour check, the first with enough depth and stencil
	        // is used; null only if there is none.
	        return closest;
	    }

	    private int getConfigAttrib(final EGL10 egl, final EGLDisplay display, final EGLConfig config, final int attribute, final int defaultValue) {
	        // mValue is one shared buffer, so each result must be read before the next attribute
	        // query.
	        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
	            return mValue[0];
	        }
	        return 0;
	    }

	    // 4 = OpenGL ES 2.0 bit for EGL_RENDERABLE_TYPE
		private static int esBit = 4;
	    /**
	     * Minimum requirements handed to eglChooseConfig; EGL returns every config meeting them,
	     * and the exact 5/6/5 choice is made afterwards.
	     */
	    private static int[] configSpec = {
	        EGL10.EGL_RED_SIZE, 4,
	        EGL10.EGL_GREEN_SIZE, 4,
	        EGL10.EGL_BLUE_SIZE, 4,
	        EGL10.EGL_RENDERABLE_TYPE, esBit,
	        EGL10.EGL_NONE
	    };

	    private int[] mValue = new int[1];
	    /**
	     * Target sizes from the constructor: colour and alpha must match exactly, while depth and
	     * stencil are minimums.
	     */
	    private int mRedSize;
	    private int mGreenSize;
	    private int mBlueSize;
	    private int mAlphaSize;
	    private int mDepthSize;
	    private int mStencilSize;
	    
	}

	
}
