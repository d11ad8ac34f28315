package it.qualebex.network.uielements;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the screens that send requests.
 */
public class CoreFragment extends Fragment implements VolleyUi
{
}
