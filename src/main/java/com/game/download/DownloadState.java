/*
 * Defines the lifecycle states of a download, each paired with a fixed integer code, and converts
 * codes back to states; an unrecognised code falls back to STOPPED.
 */
package com.game.download;

public enum DownloadState
{

    INIT(0),

    WAITING(1),

    STARTED(2),

    FINISHED(3),

    STOPPED(4),

    ERROR(5),
    
    INSTALLED(6),
    UPDATA(7);
    /**
     * Integer code for the state; value() and valueOf(int) must use the same numbering for a round
     * trip to return the same constant.
     */
    private final int value;

    private DownloadState(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return this.value;
    }

    /**
     * @param value
     * @return DownloadState
     * @Description get DownloadState from value; unknown values map to STOPPED
     */
    public static DownloadState valueOf(int value)
    {
        DownloadState state;
        // Each case mirrors one constructor argument, so a new constant needs its own case here or
        // it decodes as STOPPED; this overloads the built-in valueOf(String) rather than replacing
        // it.
        switch (value)
        {
        case 0:
            state = INIT;
            break;
        case 1:
            state = WAITING;
            break;
        case 2:
            state = STARTED;
            break;
        case 3:
            state = FINISHED;
            break;
        case 4:
            state = STOPPED;
            break;
        case 5:
            state = ERROR;
            break;
        case 6 :
            state = INSTALLED;
            break;
        case 7:
        	state = UPDATA ;
        	break;
        default:
            state = STOPPED;
            break;
        }
        return state;
    }
}
