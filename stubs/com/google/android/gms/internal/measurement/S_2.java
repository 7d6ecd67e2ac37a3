// Stand-in for the host's service callback; keeps each answer it gets.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public class S_2 {
    public final List<Object> answers = new ArrayList<>();

    public void a(Object answer) {
        answers.add(answer);
    }
}
