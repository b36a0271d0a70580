package com.sun.cns.basicreg.wizard;

/**
 * A reflection widget describes a reflective request: a target type together
 * with the class name and method name used to obtain the widget's value.
 **/

public interface ReflectionWidget {

    /**
     * @return the desired targetType
     */
    WidgetType getTargetType();
    
    /**
     * @return the className
     */
    String getClassName();
    
    /**
     * @return the methodName
     */
    String getMethodName();

}
