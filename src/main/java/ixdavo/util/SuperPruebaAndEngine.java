/*
 * An AndEngine game activity that shows two sprites on a blue background. The engine calls
 * onCreateEngineOptions, then onCreateResources, then onCreateScene. The first fixes a 720x480
 * landscape camera, and the second loads nazareno1 and nazareno2 into one shared texture atlas.
 * The third places both as ImagenPasoSprite objects at the same centred spot and registers each as
 * a touch area.
 */
package ixdavo.util;

import android.widget.Toast;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class SuperPruebaAndEngine extends SimpleBaseGameActivity {
	 private static final int CAMERA_WIDTH = 720;
	 private static final int CAMERA_HEIGHT = 480;

	 private BitmapTextureAtlas mBitmapTextureAtlas;
	 private BitmapTextureAtlas mBitmapTextureAtlas1;
	 private ITextureRegion mFaceTextureRegion;
	 private ITextureRegion mFaceTextureRegion1;
	 
	 @Override
	 public EngineOptions onCreateEngineOptions() {
	  Toast.makeText(this, "Touch & Drag the face!", Toast.LENGTH_LONG).show();
	  
	  final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	  // RatioResolutionPolicy keeps the camera's 3:2 ratio whatever the screen size, and the first
	  // argument requests fullscreen.
	  return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	 }

	 @Override
	 public void onCreateResources() {
	  // A single 3200x3200 atlas holds both images. The second region starts at (300,300), so the
	  // two overlap if nazareno1 is larger than 300 pixels in both width and height.
	  this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 3200, 3200, TextureOptions.BILINEAR);
	  this.mFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromResource(this.mBitmapTextureAtlas, this, getResources().getIdentifier("drawable/nazareno1", "drawable", getPackageName()), 0, 0);
	  this.mFaceTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromResource(this.mBitmapTextureAtlas,this,getResources().getIdentifier("drawable/nazareno2", "drawable", getPackageName()), 300, 300);
	  this.mBitmapTextureAtlas.load();
	 }

	 @Override
	 public Scene onCreateScene() {
	  this.mEngine.registerUpdateHandler(new FPSLogger());
	  final Scene scene = new Scene();
	  scene.setBackground(new Background(0.09804f, 0.6274f, 0.8784f));
	  // The centre is taken from the first image only. For example, a region 200 wide gives (720 -
	  // 200) / 2 = 260.
	  final float centerX = (CAMERA_WIDTH - this.mFaceTextureRegion.getWidth()) / 2;
	  final float centerY = (CAMERA_HEIGHT - this.mFaceTextureRegion.getHeight()) / 2;
	  final ImagenPasoSprite face = new ImagenPasoSprite(centerX, centerY, 100, 200, this.mFaceTextureRegion, this.getVertexBufferObjectManager());
	  final ImagenPasoSprite face2 = new ImagenPasoSprite(centerX, centerY, 100, 200, this.mFaceTextureRegion1, this.getVertexBufferObjectManager());
	  face.setScale(1.0f);
	  
	  scene.attachChild(face);
	  scene.registerTouchArea(face);
	  
	  // face2 is attached after face, so it draws on top of it at the shared position.
	  scene.attachChild(face2);
	  scene.registerTouchArea(face2);
	  
	  // Keeps a touch gesture bound to the area pressed first, even after the finger leaves it.
	  scene.setTouchAreaBindingOnActionDownEnabled(true);
	  return scene;
	 }
	}
