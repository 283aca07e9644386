// Stand-in for Play Services Tasks (not rebuilt here): callback for a finished Task.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {

    void onComplete(@NonNull Task<T> task);
}
