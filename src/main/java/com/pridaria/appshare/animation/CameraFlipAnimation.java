package com.pridaria.appshare.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 旋转动画
 */
public final class CameraFlipAnimation extends Animation {
    /**
     * Depth stays at zero because the constructor never sets another value, so both translate
     * branches below move the camera by nothing.
     */
    private static final float DEFAULT_DEPTH = 0.0f;
    private static final int X_AXIS = 1;
    private static final int Y_AXIS = 2;
	private Camera camera;
	private final float fromDegrees; // 角度起点
	private final float toDegrees; // 角度终点
	private final float pivotX; // X偏移
	private final float pivotY; // Y偏移
	private final float depth; // 深度
	private final boolean reverse; // 是否颠倒
	/**
	 * Starts as Y_AXIS, and nothing shown changes it, so every flip is around the Y axis.
	 */
	private int axis = Y_AXIS; // X_AXIS:绕X轴; Y_AXIS:绕Y轴

	/**
	 * Creates a new 3D rotation around the Y axis. Both angles are in degrees.
	 * The rotation is performed around the center point (pivotX, pivotY).
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param pivotX
	 *            the X center of the 3D rotation
	 * @param pivotY
	 *            the Y center of the 3D rotation
	 * @param reverse
	 *            if true, the depth translation grows over time, otherwise it
	 *            shrinks.
	 */
	public CameraFlipAnimation(float fromDegrees, float toDegrees, float pivotX,
			float pivotY, boolean reverse) {
		// The same pivot is kept for every frame, so a caller passes the view's centre, for
		// example (width / 2, height / 2).
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = DEFAULT_DEPTH;
		this.reverse = reverse;
	}

	// 每次Frame刷新时，通过interpolatedTime插值计算出当前的变换矩阵
	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		final float fromDegrees = this.fromDegrees;
		// Linear sweep, for example from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime); // 起点加上根据插值计算出来的角度
		final float centerX = pivotX;
		final float centerY = pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = transformation.getMatrix();
		// save()与restore()配合使用，实现每一次的3D变换
		camera.save();
		// When reverse is set, depth grows from 0 at the start to depth at the end, otherwise it
		// shrinks from depth to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime); // 深度由小变大
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime)); // 深度由大变小
		}

		if (axis == X_AXIS) {
			camera.rotateX(degrees);
		} else if (axis == Y_AXIS) {
			camera.rotateY(degrees);
		}
		// 将camera的变换写入matrix
		camera.getMatrix(matrix);
		camera.restore();
		// 以(centerX, centerY)为中心进行变换
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/**
	 * @see android.view.animation.Animation#initialize(int, int, int, int)
	 */
	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation must not run before initialize or it
		// will hit a null camera.
		camera = new Camera();
	}

}
