// The project's working replacement of KJFrame's org.kjframe.ui.BindView: marks a field that
// FrameActivity fills with findViewById(id) in onCreate, and gives the view the activity as its
// click listener when click is true.
package org.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
