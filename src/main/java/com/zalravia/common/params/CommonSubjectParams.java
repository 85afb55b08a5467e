/*
 * Holds int codes from 0 to 7. Values 1 and 3 appear under more than one name, so a code only has
 * meaning within its own group.
 */
package com.zalravia.common.params;

/**
 * 课程配置
 *
 */
public class CommonSubjectParams {
    public final static int TJ = 0;
    public final static int YW = 1;
    public final static int SX = 2;
    public final static int DFZ = 1;
    public final static int DFWCYPJ = 2;
    public final static int DDDF = 3;
    public final static int YY = 3;
    public final static int HX = 4;
    public final static int SW = 5;
    public final static int DL = 6;
    public final static int WL = 7;
}
