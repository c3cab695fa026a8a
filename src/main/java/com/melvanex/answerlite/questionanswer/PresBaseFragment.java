package com.melvanex.answerlite.questionanswer;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.melvanex.answerlite.R;

/**
 * Base of the prescription module's fragments, hosted by PresParentActivity.
 */
public class PresBaseFragment extends Fragment {

    /** Opens the next screen over the host activity, sliding in from the left. */
    public void startScreen(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
}
