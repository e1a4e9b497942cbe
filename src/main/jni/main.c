/*
 * The native library "main": Constant's six native getters.
 * It holds the app's side of one RSA key set (1024-bit, Base64; private keys PKCS#8, the
 * public key X.509). The stand-in server (stubs/server/ServerKeys.java) holds the other side.
 */
#include <jni.h>

/* 解密接口返回 (the server encrypts answers with the matching public key) */
static const char *RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOJdnAoqAiZxuu5JOkxPbRa030Isww36+rZfHSLu/VJ0A31Bpnx6/Ne0huIdBu22qi/mJX3cioghoEOywF104oOxs2XITXvWxsTEbqIiVAO7J0/owWPjArqWfOTjXsLyzIWDGXAEJgSFaXrNPYwe8iefget/rCYlBCUFI4dEB/ATAgMBAAECgYAUbVIZcLUE9xphSmZiYIB9nhDPje6EInPhZS/h6SMe/60Y7oWxkf+jD31khi4L4YH2FJSpiO9PXYly0nydcmDGSh0iRXEMxy86SHYeeHUIq/GkhCjrV7gM5mFI3CQyXInt3391e246iJW3ygx/zQfn9I22KeM9TgOKKwKNtwI2AQJBAPSQfnmO2p9es2nKFCxWCuKV36tbTQn6DlWPXgtnspZvdi8MqvLqNpJHNoXYYRYwmvSkGkaj5h1feIh99FKQIZMCQQDs80VjjUXe10CM7M29vYMQDHDEkMq4rm+L5KR6EqjJQuWJqxJW8DoLtcXj/tgHpK11jRlbQUA8Pmv3HjojFAeBAkEAkzsByPBlURhT7lYHewF5oBsWAjT+1gjB5GRg+4C8FLCZd42qxH6Xx8wzWLSBDjjIsIqyfuBgwkIdcB5TnfjDHQJBALim2+w4q7p9BFDOOYcjqH9ZMof8Tf6d8U+TXpnC8MXm2/ns1t3pV1LI1O5YKwHJ02NIEfqLXwOToY9yftvXQAECQHMv95x3gn5G0WFKM4hkahKlD7QHenewXcO4hOEBCbAulzngFH7TjFjA2Wd6TchlXzAFSJ/450Vu8zJTaJTtAOU=";
/* 加密 csrf (the server decrypts it with the matching private key) */
static const char *RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq+MH/OTDkfWSHqG31Z+h4syPHpVPIzscCZ52BDDAc+slW6GLRVGLwNXnm9TBtGRoIjCTeZJ1xjKiB6ez+t4alycpkqT4wSXY8xR3FBDJd15LjiKwYBVOUdGP8KGb/ENXdE0mAQ/JDiNNzefsRjrSvfZa1WgIY61BOSN1UgmKMMwIDAQAB";
/* 解密解析接口返回 */
static const char *RSA_PARSING_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMHZLLWK5E4gQw668CSc6RodC/1eYdU6AhIYRpx/MlPVAN0sylUP2Ywpw4Sc+Li+/83Z/0KyQp8K8tSHrKLcGHiieXB41dv909WpCK825ureKBOO33WXLOzVPxtv55V5CwKlqYTLKGQy0X/kLD7o4zmZD30pw+TKNAP0YHrLKcrzAgMBAAECgYEAp4nODHGodKWJj3eeCebbyMgGDsu9/o4OMBlvHd8JXk8gWghWL0JtoaiO5VTN2s6pQ/7/kWOEFPVffrRsTq2vL0Kq5+4IDPeHLYwZvuaXayGJng0h3u1t43E6eJ/HnqASccPCu9ylGE87YKN42M6CE47Anzu+LlgwYYhDYQyCZrECQQDprJC0LUJ4eYR2aMV6fO4mF9EZBEJyEIgAJhUKHujiDXbSCHQ3gQRHfF4pXmxDjxJRcXRaGu7vDT4VpXF3tA2XAkEA1F6C7ltM/Nd6gFHtVQNI42Tp8eJEqDijNQNuUgqF6997gouGpmWXhvG8qtMw3VdA65jfgmCS5uYwW7iQEwWRBQJAe09tLSeVJC48EKBJVdIHemKnHSR6S+cdXba685RMIL4qLbv4WDHlKDQhHIOPbjdZ21CbrdD4tX2vfYzIy/pgEQJAOkUMa9ZFU4LUK+1Oz2qtTydbQXEyIW4Y6ezdEkms4UFapEEgWvu5Dd+6Qqzb1X+hYoN5oE5bQFucnS4Q6gc2+QJABvkVpc8gb/FxGKxR3JsxAMFXAC9lNyKNq5BLsOsUhT+gvoecKYt2hMFP5FYTgQBk6f9ByFEODvmUrpUFivkIKQ==";
/* 解密域名列表 */
static const char *RSA_DOMAIN_PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAL17iPRZ30g6FGH6EgGT97KoTjFZMUDaQHH+ccVIiWXwi1p2RhtRUPL41PQw2ULOipvTsQOdWdsh5HiMbEiehz6Xl+8aP7tFXHqftNHpUJaz/Y6GJTKVGEztjUoea5J79lOYTSRX1jZ/+0wNdFJr8Qkbdlt9fgyXZwJL7EP2RUhJAgMBAAECgYBKi2pC74SHTsosDYy98C+Xqt0wTu2wnOyTrE2oFrRvVWYNjdBg+OnG3RwygXFH9ifTzEGssV/jdP8EagJDw5Ji4Qrlzeay+XB1xkDf8wIcAQpQhqybfvNOy0kUyxonCG+WhlcBdU+uKwIMrV6rWCwwu3z51oUse8nO//VFYJjpzQJBAOgFcMoDqnDxojdb+lbkO0jlrwDdCF43RJuDSGc7T6sytTIrOfwiL13grRSrm4Vvut0RL758/D3qwQaKIdclz7cCQQDREKcxdafCa/IB6ay6uX7dC6UWpDcWNulBr+4I0Mg8YO9Ab8fmv3YaYxD2d5ZVtHDovYu+sjzApR/7OIR1vaf/AkB8ad5vFMQiSA+Z68IzMbLwhejvZ5aDHtO1KBJ8+Hrh7BDpU/CF2LbZeg6VVOfSB3WF8R9O36pKcUUMAqneujHFAkBep5OLKSHTPNxNUWcLA4EUw3jzT1ZBkIr7WpQDGcQO0jSAkBuJtZXbTI8Zh/tgwll8hpUGudwXvKtGKsiOJlgxAkAlMLMEj1juBbsD/wfefe2ee4FyfPdg6OzgYR9gTHKfjJgTzz+CC7NGSAmMPRq3aJKZxowRrVsEZdMzFshVbJco";
/* versionUse markers */
static const char *VERSION_CANCEL = "version_use_cancel";
static const char *VERSION_CONFIRM = "version_use_confirm";

JNIEXPORT jstring JNICALL Java_com_galbevio_app_base_Constant_getRsaPrivateKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, RSA_PRIVATE_KEY);
}

JNIEXPORT jstring JNICALL Java_com_galbevio_app_base_Constant_getRsaPublicKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, RSA_PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL Java_com_galbevio_app_base_Constant_getRsaParsingPrivateKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, RSA_PARSING_PRIVATE_KEY);
}

JNIEXPORT jstring JNICALL Java_com_galbevio_app_base_Constant_getRsaDomainPrivateKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, RSA_DOMAIN_PRIVATE_KEY);
}

JNIEXPORT jstring JNICALL Java_com_galbevio_app_base_Constant_getVersionCancel(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, VERSION_CANCEL);
}

JNIEXPORT jstring JNICALL Java_com_galbevio_app_base_Constant_getVersionConfirm(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, VERSION_CONFIRM);
}
