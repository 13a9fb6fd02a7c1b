/*
 * Holds one status code and tests it against four constants through predicate methods; a status
 * outside 1 to 4, including the default 0, makes every predicate return false.
 */
package com.alneto.events;

public class VersionCheckEvent {

    public int status;


    public final static int  UPDATE_COMPLETE = 1;
    public final static int UPDATE_CANCEL = 2;
    public final static int UPDATING = 3;
    public final static int ISNTALLING_START = 4;

    public boolean isComplete(){

        return  status == UPDATE_COMPLETE ;
    }

    public boolean isCanceled(){

        return  status == UPDATE_CANCEL ;
    }

    public boolean isUpdating(){
        return  status == UPDATING ;
    }

    public boolean isInstallStart(){

        return status == ISNTALLING_START;
    }


}
