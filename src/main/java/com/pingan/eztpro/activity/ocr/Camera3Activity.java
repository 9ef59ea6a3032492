package com.pingan.eztpro.activity.ocr;

/**
 * 名片扫描（Android 5.0 及以上且未关闭新相机时使用）。拍照交给系统相机完成，
 * 流程与 CameraActivity 相同。
 */
public class Camera3Activity extends CameraActivity {
}
