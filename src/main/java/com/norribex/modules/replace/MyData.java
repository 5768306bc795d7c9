/*
 * Static parallel arrays of sample rows: index i of each array describes one item, every item uses
 * the same drawable, and the ids run from 0 to 10.
 */
package com.norribex.modules.replace;

import com.norribex.R;

public class MyData
{
    static String nameArray[] = {"Ezee","Ezee","Ezee","Ezee","Ezee","Ezee","Ezee","Ezee","Ezee","Ezee","Ezee",  };

    static  String versionArray[] = {"Product-1","Product-2","Product-3","Product-4","Product-5","Product-7","Product-8","Product-9","Product-10","Product-11","Product-12"  };


     static  Integer drawableArray[] = {R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,
             R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese  };
    /**
     * The trailing commas add no element, so each array holds eleven entries.
     */
    static  Integer id_[] = {0,1,2,3,4,5,6,7,8,9,10,};
}
