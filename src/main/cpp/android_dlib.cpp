// JNI side of com.example.cvlab.dlib: face and landmark detection (FaceDet, PoseDet) and face
// morphing (FaceMorph) with dlib. Bitmap pixels are read and written through the Bitmap's own Java
// methods, so the same code runs on a device and on the JVM.
#include <jni.h>

#include <dlib/image_io.h>
#include <dlib/image_processing.h>
#include <dlib/image_processing/frontal_face_detector.h>
#include <dlib/image_transforms.h>

#include <algorithm>
#include <cstdint>
#include <memory>
#include <mutex>
#include <stdexcept>
#include <string>
#include <vector>

namespace {

typedef dlib::vector<double, 2> dpoint;

// The frontal face detector is not thread-safe: one instance, used under a lock.
std::mutex detector_mutex;
dlib::frontal_face_detector& face_detector() {
    static dlib::frontal_face_detector detector = dlib::get_frontal_face_detector();
    return detector;
}

struct DetContext {
    dlib::shape_predictor predictor;
    bool has_predictor = false;
};

struct Face {
    dlib::rectangle box;
    double confidence;
    std::vector<dlib::point> landmarks;
};

struct Pixels {
    int width = 0, height = 0;
    std::vector<jint> argb;
};

jfieldID context_field(JNIEnv* env, jobject thiz, const char* name) {
    jclass cls = env->GetObjectClass(thiz);
    return env->GetFieldID(cls, name, "J");
}

template <typename T>
T* get_context(JNIEnv* env, jobject thiz, const char* name) {
    return reinterpret_cast<T*>(env->GetLongField(thiz, context_field(env, thiz, name)));
}

template <typename T>
void set_context(JNIEnv* env, jobject thiz, const char* name, T* ctx) {
    env->SetLongField(thiz, context_field(env, thiz, name), reinterpret_cast<jlong>(ctx));
}

void throw_java(JNIEnv* env, const char* message) {
    if (env->ExceptionCheck()) return;
    env->ThrowNew(env->FindClass("java/lang/RuntimeException"), message);
}

void check_java(JNIEnv* env) {
    if (env->ExceptionCheck()) throw std::runtime_error("java exception");
}

Pixels read_bitmap(JNIEnv* env, jobject bitmap) {
    if (bitmap == nullptr) throw std::invalid_argument("bitmap is null");
    jclass cls = env->GetObjectClass(bitmap);
    Pixels px;
    px.width = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getWidth", "()I"));
    px.height = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getHeight", "()I"));
    check_java(env);
    jintArray array = env->NewIntArray(px.width * px.height);
    env->CallVoidMethod(bitmap, env->GetMethodID(cls, "getPixels", "([IIIIIII)V"),
                        array, 0, px.width, 0, 0, px.width, px.height);
    check_java(env);
    px.argb.resize(static_cast<size_t>(px.width) * px.height);
    env->GetIntArrayRegion(array, 0, static_cast<jsize>(px.argb.size()), px.argb.data());
    env->DeleteLocalRef(array);
    return px;
}

void write_bitmap(JNIEnv* env, jobject bitmap, const Pixels& px) {
    if (bitmap == nullptr) throw std::invalid_argument("bitmap is null");
    jclass cls = env->GetObjectClass(bitmap);
    int width = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getWidth", "()I"));
    int height = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getHeight", "()I"));
    check_java(env);
    int w = std::min(width, px.width), h = std::min(height, px.height);
    jintArray array = env->NewIntArray(static_cast<jsize>(px.argb.size()));
    env->SetIntArrayRegion(array, 0, static_cast<jsize>(px.argb.size()), px.argb.data());
    env->CallVoidMethod(bitmap, env->GetMethodID(cls, "setPixels", "([IIIIIII)V"),
                        array, 0, px.width, 0, 0, w, h);
    env->DeleteLocalRef(array);
    check_java(env);
}

dlib::array2d<dlib::rgb_pixel> to_image(const Pixels& px) {
    dlib::array2d<dlib::rgb_pixel> img(px.height, px.width);
    for (int y = 0; y < px.height; ++y) {
        for (int x = 0; x < px.width; ++x) {
            uint32_t c = static_cast<uint32_t>(px.argb[static_cast<size_t>(y) * px.width + x]);
            img[y][x] = dlib::rgb_pixel((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
        }
    }
    return img;
}

std::string to_string(JNIEnv* env, jstring str) {
    if (str == nullptr) return std::string();
    const char* chars = env->GetStringUTFChars(str, nullptr);
    std::string out(chars);
    env->ReleaseStringUTFChars(str, chars);
    return out;
}

// One entry per face found, best first, with the 68 landmarks when a model is loaded.
std::vector<Face> detect_faces(DetContext* ctx, const dlib::array2d<dlib::rgb_pixel>& img) {
    if (ctx == nullptr) throw std::logic_error("detector is released");
    std::vector<dlib::rect_detection> dets;
    {
        std::lock_guard<std::mutex> lock(detector_mutex);
        face_detector()(img, dets, 0.0);
    }
    std::sort(dets.begin(), dets.end(), [](const dlib::rect_detection& a, const dlib::rect_detection& b) {
        return a.detection_confidence > b.detection_confidence;
    });
    std::vector<Face> faces;
    for (const dlib::rect_detection& det : dets) {
        Face face{det.rect, det.detection_confidence, {}};
        if (ctx->has_predictor) {
            dlib::full_object_detection shape = ctx->predictor(img, det.rect);
            for (unsigned long i = 0; i < shape.num_parts(); ++i) face.landmarks.push_back(shape.part(i));
        }
        faces.push_back(face);
    }
    return faces;
}

// Builds VisionDetRet or VisionDetRetPose objects (the pose point is the nose tip, landmark 30).
jobjectArray to_java(JNIEnv* env, const std::vector<Face>& faces, bool pose) {
    jclass cls = env->FindClass(pose ? "com/example/cvlab/dlib/VisionDetRetPose"
                                     : "com/example/cvlab/dlib/VisionDetRet");
    jmethodID ctor = env->GetMethodID(cls, "<init>", pose ? "(Ljava/lang/String;FIIIIII)V"
                                                           : "(Ljava/lang/String;FIIII)V");
    jmethodID add = env->GetMethodID(cls, "addLandmark", "(II)Z");
    check_java(env);
    jobjectArray out = env->NewObjectArray(static_cast<jsize>(faces.size()), cls, nullptr);
    for (size_t i = 0; i < faces.size(); ++i) {
        const Face& f = faces[i];
        jstring label = env->NewStringUTF("face");
        dlib::point nose = f.landmarks.size() > 30 ? f.landmarks[30] : dlib::center(f.box);
        jobject ret = pose
            ? env->NewObject(cls, ctor, label, (jfloat) f.confidence, (jint) f.box.left(), (jint) f.box.top(),
                             (jint) f.box.right(), (jint) f.box.bottom(), (jint) nose.x(), (jint) nose.y())
            : env->NewObject(cls, ctor, label, (jfloat) f.confidence, (jint) f.box.left(), (jint) f.box.top(),
                             (jint) f.box.right(), (jint) f.box.bottom());
        check_java(env);
        for (const dlib::point& p : f.landmarks) env->CallBooleanMethod(ret, add, (jint) p.x(), (jint) p.y());
        env->SetObjectArrayElement(out, static_cast<jsize>(i), ret);
        env->DeleteLocalRef(ret);
        env->DeleteLocalRef(label);
    }
    return out;
}

jint init_det(JNIEnv* env, jobject thiz, jstring path, const char* field) {
    try {
        std::unique_ptr<DetContext> ctx(new DetContext());
        std::string model = to_string(env, path);
        if (!model.empty()) {
            dlib::deserialize(model) >> ctx->predictor;
            ctx->has_predictor = true;
        }
        delete get_context<DetContext>(env, thiz, field);
        set_context(env, thiz, field, ctx.release());
        return 0;
    } catch (const std::exception& e) {
        throw_java(env, e.what());
        return -1;
    }
}

jint deinit(JNIEnv* env, jobject thiz, const char* field) {
    delete get_context<DetContext>(env, thiz, field);
    set_context<DetContext>(env, thiz, field, nullptr);
    return 0;
}

jobjectArray detect_path(JNIEnv* env, jobject thiz, jstring path, const char* field, bool pose) {
    try {
        dlib::array2d<dlib::rgb_pixel> img;
        dlib::load_image(img, to_string(env, path));
        return to_java(env, detect_faces(get_context<DetContext>(env, thiz, field), img), pose);
    } catch (const std::exception& e) {
        throw_java(env, e.what());
        return nullptr;
    }
}

jobjectArray detect_bitmap(JNIEnv* env, jobject thiz, jobject bitmap, const char* field, bool pose) {
    try {
        dlib::array2d<dlib::rgb_pixel> img = to_image(read_bitmap(env, bitmap));
        return to_java(env, detect_faces(get_context<DetContext>(env, thiz, field), img), pose);
    } catch (const std::exception& e) {
        throw_java(env, e.what());
        return nullptr;
    }
}

std::vector<dpoint> read_points(JNIEnv* env, jobject list) {
    if (list == nullptr) throw std::invalid_argument("landmarks are null");
    jclass list_cls = env->GetObjectClass(list);
    jmethodID size = env->GetMethodID(list_cls, "size", "()I");
    jmethodID get = env->GetMethodID(list_cls, "get", "(I)Ljava/lang/Object;");
    jclass point_cls = env->FindClass("android/graphics/Point");
    jfieldID fx = env->GetFieldID(point_cls, "x", "I");
    jfieldID fy = env->GetFieldID(point_cls, "y", "I");
    check_java(env);
    std::vector<dpoint> points;
    int n = env->CallIntMethod(list, size);
    for (int i = 0; i < n; ++i) {
        jobject p = env->CallObjectMethod(list, get, i);
        check_java(env);
        points.push_back(dpoint(env->GetIntField(p, fx), env->GetIntField(p, fy)));
        env->DeleteLocalRef(p);
    }
    if (points.size() < 3) throw std::invalid_argument("a face needs at least 3 landmarks");
    return points;
}

double cross(const dpoint& o, const dpoint& a, const dpoint& b) {
    return (a.x() - o.x()) * (b.y() - o.y()) - (a.y() - o.y()) * (b.x() - o.x());
}

// Convex hull, counter-clockwise in image coordinates (monotone chain).
std::vector<dpoint> convex_hull(std::vector<dpoint> pts) {
    std::sort(pts.begin(), pts.end(), [](const dpoint& a, const dpoint& b) {
        return a.x() < b.x() || (a.x() == b.x() && a.y() < b.y());
    });
    std::vector<dpoint> hull(2 * pts.size());
    size_t k = 0;
    for (size_t i = 0; i < pts.size(); ++i) {
        while (k >= 2 && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) --k;
        hull[k++] = pts[i];
    }
    for (size_t i = pts.size() - 1, t = k + 1; i > 0; --i) {
        while (k >= t && cross(hull[k - 2], hull[k - 1], pts[i - 1]) <= 0) --k;
        hull[k++] = pts[i - 1];
    }
    hull.resize(k - 1);
    return hull;
}

bool inside(const std::vector<dpoint>& hull, const dpoint& p) {
    for (size_t i = 0; i < hull.size(); ++i) {
        if (cross(hull[i], hull[(i + 1) % hull.size()], p) < 0) return false;
    }
    return true;
}

jint mix(jint a, jint b) {
    uint32_t x = static_cast<uint32_t>(a), y = static_cast<uint32_t>(b);
    uint32_t out = x & 0xff000000u;
    for (int shift = 0; shift < 24; shift += 8) {
        out |= ((((x >> shift) & 0xff) + ((y >> shift) & 0xff)) / 2) << shift;
    }
    return static_cast<jint>(out);
}

// Inside the outline of `region`, blends `out` half and half with the face of `other` at
// `other_pts`, aligned by the affine transform fitted to the landmark pairs.
void blend_face(Pixels& out, const std::vector<dpoint>& region, const Pixels& other,
                const std::vector<dpoint>& other_pts) {
    size_t n = std::min(region.size(), other_pts.size());
    std::vector<dpoint> from(region.begin(), region.begin() + n), to(other_pts.begin(), other_pts.begin() + n);
    dlib::point_transform_affine align = dlib::find_affine_transform(from, to);
    std::vector<dpoint> hull = convex_hull(from);
    dlib::rectangle box;
    for (const dpoint& p : hull) box += dlib::point(p);
    box = box.intersect(dlib::rectangle(0, 0, out.width - 1, out.height - 1));
    for (long y = box.top(); y <= box.bottom(); ++y) {
        for (long x = box.left(); x <= box.right(); ++x) {
            if (!inside(hull, dpoint(x, y))) continue;
            dpoint q = align(dpoint(x, y));
            long qx = std::lround(q.x()), qy = std::lround(q.y());
            if (qx < 0 || qy < 0 || qx >= other.width || qy >= other.height) continue;
            jint& px = out.argb[static_cast<size_t>(y) * out.width + x];
            px = mix(px, other.argb[static_cast<size_t>(qy) * other.width + qx]);
        }
    }
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_example_cvlab_dlib_FaceDet_jniNativeClassInit(JNIEnv*, jclass) {}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_FaceDet_jniInit(JNIEnv* env, jobject thiz, jstring path) {
    return init_det(env, thiz, path, "mNativeFaceDetContext");
}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_FaceDet_jniDeInit(JNIEnv* env, jobject thiz) {
    return deinit(env, thiz, "mNativeFaceDetContext");
}

JNIEXPORT jobjectArray JNICALL Java_com_example_cvlab_dlib_FaceDet_jniDetect(JNIEnv* env, jobject thiz, jstring path) {
    return detect_path(env, thiz, path, "mNativeFaceDetContext", false);
}

JNIEXPORT jobjectArray JNICALL Java_com_example_cvlab_dlib_FaceDet_jniBitmapDetect(JNIEnv* env, jobject thiz, jobject bitmap) {
    return detect_bitmap(env, thiz, bitmap, "mNativeFaceDetContext", false);
}

JNIEXPORT void JNICALL Java_com_example_cvlab_dlib_PoseDet_jniNativeClassInit(JNIEnv*, jclass) {}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_PoseDet_jniInit(JNIEnv* env, jobject thiz, jstring path) {
    return init_det(env, thiz, path, "mNativePoseDetContext");
}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_PoseDet_jniDeInit(JNIEnv* env, jobject thiz) {
    return deinit(env, thiz, "mNativePoseDetContext");
}

JNIEXPORT jobjectArray JNICALL Java_com_example_cvlab_dlib_PoseDet_jniDetect(JNIEnv* env, jobject thiz, jstring path) {
    return detect_path(env, thiz, path, "mNativePoseDetContext", true);
}

JNIEXPORT jobjectArray JNICALL Java_com_example_cvlab_dlib_PoseDet_jniBitmapDetect(JNIEnv* env, jobject thiz, jobject bitmap) {
    return detect_bitmap(env, thiz, bitmap, "mNativePoseDetContext", true);
}

JNIEXPORT void JNICALL Java_com_example_cvlab_dlib_FaceMorph_jniNativeClassInit(JNIEnv*, jclass) {}

// Morphing needs no landmark model: the context only marks a live object.
JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_FaceMorph_jniInit(JNIEnv* env, jobject thiz, jstring) {
    if (get_context<DetContext>(env, thiz, "mNativeFaceMorphContext") == nullptr) {
        set_context(env, thiz, "mNativeFaceMorphContext", new DetContext());
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_FaceMorph_jniDeInit(JNIEnv* env, jobject thiz) {
    return deinit(env, thiz, "mNativeFaceMorphContext");
}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_FaceMorph_jniBitmapMorph(
        JNIEnv* env, jobject, jobject src, jobject dst, jobject bitmap, jobject bitmapfinal, jobject temp_bmp) {
    try {
        std::vector<dpoint> src_pts = read_points(env, src), dst_pts = read_points(env, dst);
        if (bitmap == nullptr) throw std::invalid_argument("bitmap is null");
        Pixels user = read_bitmap(env, bitmapfinal);
        Pixels out = read_bitmap(env, temp_bmp);
        blend_face(out, src_pts, user, dst_pts);
        write_bitmap(env, temp_bmp, out);
        return 0;
    } catch (const std::exception& e) {
        throw_java(env, e.what());
        return -1;
    }
}

JNIEXPORT jint JNICALL Java_com_example_cvlab_dlib_FaceMorph_jniBitmapMorphSinglePhoto(
        JNIEnv* env, jobject, jobject src, jobject dst, jobject bitmap, jobject bitmapfinal) {
    try {
        std::vector<dpoint> src_pts = read_points(env, src), dst_pts = read_points(env, dst);
        Pixels photo = read_bitmap(env, bitmap);
        Pixels out = photo;
        blend_face(out, src_pts, photo, dst_pts);
        blend_face(out, dst_pts, photo, src_pts);
        write_bitmap(env, bitmapfinal, out);
        return 0;
    } catch (const std::exception& e) {
        throw_java(env, e.what());
        return -1;
    }
}

}  // extern "C"
