package com.raltator.jobnowchina.ui.activity.resume;

/**
 * Subclass that adds nothing and inherits all its behaviour from EditResumeIntentActivity.
 */
public class JobIntentActivity extends EditResumeIntentActivity {

}
