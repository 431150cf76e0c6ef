/*
 * Stand-in for native-lib2, the app's native template renderer, which is not part of the sources.
 * A renderer is not rebuilt here: CreateObjectNative hands out a handle that every other call gets
 * back, and the other methods of TemplateSystemNative accept their arguments and draw nothing.
 * Each function takes only the JNIEnv and the object: both ABIs this builds for (x86-64, AArch64)
 * leave the caller to clean up the arguments, so the ones that follow may go unread.
 */
#include <jni.h>

#define TSN(name) Java_com_torrolin_videoquotes_TemplateSystemNative_##name

static jlong next_handle = 0;

JNIEXPORT jlong JNICALL TSN(CreateObjectNative)(JNIEnv *env, jobject thiz)
{
    return ++next_handle;
}

JNIEXPORT void JNICALL TSN(CreateAnimatedBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateAnimatedBlinkBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateAnimatedRectComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateBlinkTextComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateClockTextComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateColorBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateColorBlinkBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateGradientBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateGradientBlinkBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateLineComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateMagicLineComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreatePVComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateRectangleComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateTextComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateTextureBackgroundComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(CreateWatermarkComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(DeleteObjectNative)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(DrawFrameNative)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(ResetComponent)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(SetAnimationTotalTime)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(SetTimeArray)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(SurfaceChangedNative)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL TSN(SurfaceCreatedNative)(JNIEnv *env, jobject thiz) {}
