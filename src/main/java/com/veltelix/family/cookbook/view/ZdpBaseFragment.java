/*
 * Base fragment whose empty OnRefreshData hook subclasses override to reload data.
 */
package com.veltelix.family.cookbook.view;

import android.app.Fragment;

public class ZdpBaseFragment extends Fragment {

	public void OnRefreshData() {

	}

}
