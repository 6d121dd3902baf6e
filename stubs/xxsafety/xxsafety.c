/*
 * Stand-in for the native speed library libxxsafety-<abi>.so, which can't be had here. The build
 * compiles it for this machine and packages it as the asset gpsp/libxxsafety-<abi>.so. It keeps
 * the scale that SpeedController hands it and reports it on stderr; it speeds nothing up.
 * Plain C: the JNI types are spelled out, so no jni.h is needed.
 */
#include <stdio.h>

static float current_scale = 1.0f;

void Java_com_veltevio_sdkacc_SpeedController_setSpeedScale(void *env, void *clazz, float scale) {
    current_scale = scale;
    fprintf(stderr, "xxsafety: speed scale %.1f\n", current_scale);
    fflush(stderr);
}
