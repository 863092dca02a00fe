// Stand-in for the Tencent IM SDK: the Application base class that the SDK offers to apps.
package com.tencent;

import android.app.Application;

public class TIMBaseApplication extends Application {
}
