/*
 * Lazy singleton that holds one media Player per sound id. getInstance creates it and loads all
 * six MIDI clips, each realized and prefetched, so play only has to rewind and start. playFlags
 * and isPlaying record which players were started: play sets them, stopAll and release clear them,
 * and updatePlaybackState reads them back from each player's state. release closes every player
 * and clears the static instance, so the next getInstance loads everything from the resources
 * again.
 */
package game;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager
{
    /**
     * Null until the first getInstance call and again after release.
     */
    public static SoundManager instance;

    public boolean isPlaying = false;

    public boolean vibrationEnabled = true;

    public static final int SOUND_ROLL = 0;
    public static final int SOUND_EAT = 1;
    public static final int SOUND_SHOT = 2;
    public static final int SOUND_COMPLETE = 3;
    public static final int SOUND_START = 4;
    public static final int SOUND_GAME_OVER = 5;
    /**
     * Its value 6 equals the clip count, which load takes to mean loading every sound.
     */
    public static final int SOUND_EXTRA = 6;

    /**
     * Indexed by the SOUND_ ids 0 to 5; soundTypes runs parallel to this array.
     */
    private String[] soundPaths = {
        "/music/roll.mid",
        "/music/eat.mid",
        "/music/shot.mid",
        "/music/gamecomeplete.mid",
        "/music/start.mid",
        "/music/gameover.mid"
    };

    private String[] soundTypes = {
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi"
    };

    private Player[] players;
    /**
     * 1 once a player has been started and 0 otherwise; stopAll only stops players flagged 1.
     */
    byte[] playFlags;

    SoundManager()
    {
        playFlags = new byte[6];
        players = new Player[6];
        isPlaying = false;
    }

    public static SoundManager getInstance()
    {
        if(instance == null)
        {
            instance = new SoundManager();
            // Loading happens once per instance, on first access.
            instance.load(6);
        }
        return instance;
    }

    public void vibrate()
    {
        try
        {
            if(vibrationEnabled)
            {
            }
        }
        catch(Exception e)
        {
            System.out.println("vibrate err!");
        }
    }

    /**
     * Clears only the bookkeeping; the players themselves keep running.
     */
    public void resetFlags()
    {
        for(int i = 0; i < 6; i++)
        {
            playFlags[i] = 0;
        }
        isPlaying = false;
    }

    /**
     * Only a started player counts as playing. Every player must be non-null here.
     */
    public boolean updatePlaybackState()
    {
        isPlaying = false;

        for(int i = 0; i < 6; i++)
        {
            // A clip that reaches its end returns to PREFETCHED, so its flag clears here without
            // any stop call.
            if(players[i].getState() == Player.PREFETCHED || players[i].getState() == Player.UNREALIZED ||
                players[i].getState() == Player.REALIZED || players[i].getState() == Player.CLOSED)
            {
                playFlags[i] = 0;
            }
            else if(players[i].getState() == Player.STARTED)
            {
                playFlags[i] = 1;
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    public void load(int soundId)
    {
        InputStream is = null;
        try
        {
            // 6 loads every sound
            if(soundId == 6)
            {
                for(int i = 0; i < 6; i++)
                {
                    is = null;
                    is = getClass().getResourceAsStream(soundPaths[i]);
                    // An exception on any clip leaves the loop for the catch, so the clips after
                    // it stay unloaded.
                    players[i] = Manager.createPlayer(is, soundTypes[i]);
                    // Realizing and prefetching here acquire the player's resources in advance, so
                    // play only needs to rewind and start.
                    players[i].realize();
                    players[i].prefetch();
                    playFlags[i] = 0;
                }
            }
            else
            {
                is = getClass().getResourceAsStream(soundPaths[soundId]);
                players[soundId] = Manager.createPlayer(is, "audio/midi");
                players[soundId].realize();
                players[soundId].prefetch();
                playFlags[soundId] = 0;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void play(int soundId)
    {
        try
        {
            if(soundId == SOUND_START)
            {
                // The start music loops until stopped; the others play once.
                players[SOUND_START].setLoopCount(-1);
                // Rewinding first makes a replay start from the beginning instead of resuming
                // where it stopped.
                players[SOUND_START].setMediaTime(0L);
                players[SOUND_START].start();
                playFlags[soundId] = 1;
            }
            else
            {
                players[soundId].setMediaTime(0L);
                players[soundId].start();
                playFlags[soundId] = 1;
            }
            // Reached only when start did not throw.
            isPlaying = true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void stopAll()
    {
        for(int i = 0; i < 6; i++)
        {
            // Only flagged players are stopped. If a stop throws, that flag stays set, but
            // isPlaying is still cleared after the loop.
            if(players[i] != null && playFlags[i] != 0)
            {
                try
                {
                    players[i].stop();
                    playFlags[i] = 0;
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        isPlaying = false;
    }

    public void release()
    {
        for(int i = 0; i < 6; i++)
        {
            if(players[i] != null)
            {
                // Closing frees the player's resources. The slot is nulled, and clearing instance
                // below makes the next getInstance build and load a new manager.
                players[i].close();
                players[i] = null;
                playFlags[i] = 0;
            }
        }
        isPlaying = false;
        instance = null;
    }
}
