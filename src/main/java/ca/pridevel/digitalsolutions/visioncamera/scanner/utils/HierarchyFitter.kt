package ca.pridevel.digitalsolutions.visioncamera.scanner.utils

import android.view.View
import android.view.ViewGroup

/**
 * React Native's layout never measures children that native code adds, so each added child is
 * measured and laid out here to the view's own size.
 */
fun applyHierarchyFitter(view: ViewGroup) {
    view.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            parent?.measure(
                View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
            )
            parent?.layout(0, 0, parent.measuredWidth, parent.measuredHeight)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {}
    })
}
