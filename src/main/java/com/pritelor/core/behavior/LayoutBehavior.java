/*
 * A CoordinatorLayout behavior that keeps its child's content just below any ImageSwitcher sibling
 * by resetting the child's top padding whenever that sibling changes.
 */
package com.pritelor.core.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageSwitcher;

public class LayoutBehavior extends CoordinatorLayout.Behavior<View>
{
	public LayoutBehavior( Context context, AttributeSet attr )
	{
		super( context, attr );
	}

	@Override
	public boolean layoutDependsOn( CoordinatorLayout parent, View child, View dependency )
	{
		return dependency instanceof ImageSwitcher;
	}

	@Override
	public boolean onDependentViewChanged( CoordinatorLayout parent, View child, View dependency )
	{
		// The top padding is the switcher's top Y, truncated to int, plus its height. For example,
		// Y 0 with height 300 gives 300. Returning true reports that the child changed.
		int paddingTop = ((int) dependency.getY()) + dependency.getHeight();

		child.setPadding( child.getPaddingLeft() , paddingTop, child.getPaddingRight(), child.getPaddingBottom() );

		return true;
	}
}
