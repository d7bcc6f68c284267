package androidx.appcompat.app;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which blankj utilcode 1.30.7 builds on (its
 * UtilsTransActivity extends it, and ToastUtils loads that class before every toast); AndroidX
 * AppCompat is not served by the registry here. It is the support library's AppCompatActivity,
 * which the app uses, under the AndroidX name.
 */
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
