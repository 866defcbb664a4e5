/*
 * Manages two fixed banks of Android MediaPlayer slots, one for music and one for sounds, sized by
 * counts the native engine reports in init. Each slot pairs a player with an integer status, and
 * each method gates its MediaPlayer calls on that status: loading creates or re-prepares a player,
 * playing starts it, pause and resume move it between 6 and 8, stopping moves it to 7, and
 * unloading releases it and sets 1. Completion listeners report finished slots back to native
 * code, and updateSound polls sound slots whose playback has ended. init must run before any other
 * call, since the arrays are null until then.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class GLMediaPlayer
{
   // Player states used below: 1 unloaded, 5 ready, 6 playing, 7 stopped, 8 paused
   private static MediaPlayer[] musicPlayers;
   /**
    * Parallel to musicPlayers: index i holds the status of slot i, starting at 0 from init and
    * changed only by the methods below.
    */
   private static int[] musicStatuses;
   /**
    * Number of music slots, fixed by nativeGetTotalMusics in init; the loops below are bounded by
    * this rather than by the array length.
    */
   private static int musicCount;
   /**
    * Applied to a music player each time playMusic starts it; it stays 0 until setVolume is
    * called, since a static float defaults to zero.
    */
   private static float musicVolume;
   private static MediaPlayer[] soundPlayers;
   private static int[] soundStatuses;
   private static int soundCount;
   /**
    * Same role as musicVolume, for sound players started by playSound.
    */
   private static float soundVolume;

   private static native int nativeGetTotalMusics();

   private static native int nativeGetTotalSounds();

   private static native void nativeInit(int mode);

   private static native void nativeSetStopOnMusic(int musicID);

   private static native void nativeSetStopOnSound(int soundID);

   /**
    * Tells the engine which music slot has played to its end.
    */
   static class MusicCompletionListener implements MediaPlayer.OnCompletionListener
   {
      @Override
      public void onCompletion(MediaPlayer mp)
      {
         // Finds the slot by identity, since the listener receives only the player; a player
         // already released and nulled out of the array matches nothing and is ignored.
         for (int i = 0; i < musicCount; i++)
         {
            if (musicPlayers[i] == mp)
            {
               nativeSetStopOnMusic(i);
               return;
            }
         }
      }
   }

   /**
    * Tells the engine which sound slot has played to its end. The slot keeps state 6 until
    * updateSound.
    */
   static class SoundCompletionListener implements MediaPlayer.OnCompletionListener
   {
      @Override
      public void onCompletion(MediaPlayer mp)
      {
         for (int i = 0; i < soundCount; i++)
         {
            if (soundPlayers[i] == mp)
            {
               nativeSetStopOnSound(i);
               return;
            }
         }
      }
   }

   /**
    * Returns the duration, or 0 when the slot is empty, has status 2, or the call throws; musicID
    * is not range-checked, so a bad index lands in the catch and also yields 0.
    */
   private static int getMusicDuration(int musicID)
   {
      int iLen = 0;
      try
      {
         if ((musicPlayers[musicID] != null) && (musicStatuses[musicID] != 2))
         {
            iLen = musicPlayers[musicID].getDuration();
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return iLen;
   }

   /**
    * Sound counterpart of getMusicDuration, with the same 0 fallbacks.
    */
   private static int getSoundDuration(int soundID)
   {
      int iLen = 0;
      try
      {
         if ((soundPlayers[soundID] != null) && (soundStatuses[soundID] != 2))
         {
            iLen = soundPlayers[soundID].getDuration();
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return iLen;
   }

   /**
    * Checks bounds up front and reports 0 for an empty slot, so a slot unloaded to status 1
    * (player null) still returns 0 here.
    */
   private static int getSoundStatus(int soundID)
   {
      if (soundPlayers == null || soundID < 0 || soundID >= soundCount)
      {
         return 0;
      }

      if (soundPlayers[soundID] == null)
      {
         return 0;
      }
      return soundStatuses[soundID];
   }

   static void init()
   {
      // The flag lives on ShadowGuardian, so a second call skips reallocation and keeps every
      // loaded player.
      if (ShadowGuardian.mediaPlayerInitialized)
      {
         return;
      }
      // The native side is initialised first, because the two counts read next come from it.
      nativeInit(0);
      soundCount = nativeGetTotalSounds();
      soundPlayers = new MediaPlayer[soundCount];
      soundStatuses = new int[soundCount];
      for (int i = 0; i < soundCount; i++)
      {
         // New arrays already hold null and 0; status 0 therefore marks a slot that has never been
         // loaded.
         soundPlayers[i] = null;
         soundStatuses[i] = 0;
      }
      musicCount = nativeGetTotalMusics();
      musicPlayers = new MediaPlayer[musicCount];
      musicStatuses = new int[musicCount];
      for (int i = 0; i < musicCount; i++)
      {
         musicPlayers[i] = null;
         musicStatuses[i] = 0;
      }
      ShadowGuardian.mediaPlayerInitialized = true;
   }

   /**
    * Takes a sound ID and returns 1 only when the sound player exists, its status is not 2 and
    * MediaPlayer.isPlaying is true; any exception, including a bad index, yields 0 without
    * logging.
    */
   private static int isMediaPlaying(int soundID)
   {
      try
      {
         if (soundPlayers[soundID] != null && soundStatuses[soundID] != 2)
         {
            return (soundPlayers[soundID].isPlaying()) ? 1 : 0;
         }
      } catch (Exception e)
      {
      }
      return 0;
   }

   private static int isMusicPlaying(int musicID)
   {
      try
      {
         if (musicPlayers[musicID] != null && musicStatuses[musicID] != 2)
         {
            return musicPlayers[musicID].isPlaying() ? 1 : 0;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return 0;
   }

   private static int isSoundLoaded(int soundID)
   {
      // Among the statuses this class sets (0, 1, 5, 6, 7, 8) this leaves 5, 6 and 8, so a stopped
      // sound at 7 reports 0 until loadSound or playSound prepares it again.
      return (soundPlayers[soundID] != null && soundStatuses[soundID] != 0 && soundStatuses[soundID] != 1 && soundStatuses[soundID] != 4 && soundStatuses[soundID] != 7
           && soundStatuses[soundID] != 2) ? 1 : 0;
   }

   /**
    * Creates the player on first load or re-prepares a stopped one (7); any other status leaves
    * the slot as it is. A negative ID or null name returns at once, while a too-large ID throws
    * inside the try and is only logged.
    */
   private static void loadMusic(int musicID, String fileName)
   {
      if (musicID < 0)
         return;
      try
      {
         if (fileName == null)
         {
            return;
         }

         if (musicPlayers[musicID] == null)
         {
            File file = new File(fileName);
            // MediaPlayer.create returns an already prepared player, which is why the status goes
            // straight to 5; if it returns null the slot stays empty and its status is unchanged.
            musicPlayers[musicID] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(file));
            if (musicPlayers[musicID] != null)
            {
               musicPlayers[musicID].setOnCompletionListener(new MusicCompletionListener());
               musicPlayers[musicID].setVolume(1.0F, 1.0F);
               musicStatuses[musicID] = 5;
            }
         } else if (musicStatuses[musicID] == 7)
         {
            // A stopped MediaPlayer must be prepared before start can be called; this prepare is
            // synchronous and blocks until ready.
            musicPlayers[musicID].prepare();
            musicStatuses[musicID] = 5;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Same as loadMusic, plus a third case: a slot still marked 6 whose player has finished is
    * reset to 5, so isSoundLoaded reports it and playSound can start it.
    */
   private static void loadSound(int soundID, String fileName)
   {
      if (soundID < 0 || fileName == null)
      {
         return;
      }

      try
      {
         if (soundPlayers[soundID] == null)
         {
            File file = new File(fileName);
            soundPlayers[soundID] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(file));

            if (soundPlayers[soundID] != null)
            {
               soundPlayers[soundID].setOnCompletionListener(new SoundCompletionListener());
               soundPlayers[soundID].setVolume(1.0F, 1.0F);
               soundStatuses[soundID] = 5;
            }
         } else if (soundStatuses[soundID] == 7)
         {
            soundPlayers[soundID].prepare();
            soundStatuses[soundID] = 5;
         } else if (soundStatuses[soundID] == 6)
         {
            if (!(soundPlayers[soundID].isPlaying()))
            {
               soundStatuses[soundID] = 5;
            }
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   private static void pauseAllMusic()
   {
      System.out.println("java pauseAllMusic ");
      // Only slots with a player are visited; pauseMusic then skips any slot not in state 6.
      for (int i = 0; i < musicCount; ++i)
      {
         if (musicPlayers[i] != null)
         {
            System.out.println("java pauseMusic i =  " + i);
            pauseMusic(i);
         }
      }
   }

   /**
    * Pauses all music first, then every sound, so this one public call pauses both banks.
    */
   public static void pauseAllSounds()
   {
      System.out.println("java pauseAllSounds ");

      pauseAllMusic();

      for (int i = 0; i < soundCount; i++)
      {
         if (soundPlayers[i] != null)
         {
            System.out.println("java pauseSound i =  " + i);
            pauseSound(i);
         }
      }
   }

   private static void pauseMusic(int musicID)
   {
      try
      {
         // Only a slot in state 6 is paused, moving to 8 so resumeMusic or playMusic can continue
         // from the same position.
         if (musicPlayers[musicID] != null && musicStatuses[musicID] == 6)
         {
            musicPlayers[musicID].pause();
            musicStatuses[musicID] = 8;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   private static void pauseSound(int soundID)
   {
      try
      {
         // Also requires isPlaying, so a sound that finished while still marked 6 stays at 6
         // instead of being marked paused.
         if (soundPlayers[soundID] != null && soundStatuses[soundID] == 6 && soundPlayers[soundID].isPlaying())
         {
            soundPlayers[soundID].pause();
            soundStatuses[soundID] = 8;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Drives a slot to playing: a stopped slot (7) is prepared back to 5, then a 5 or 8 slot gets
    * its looping flag and musicVolume and starts, becoming 6. Example: a slot stopped by stopMusic
    * goes 7 to 5 to 6 within one call; a slot already at 6 is left untouched.
    */
   public static void playMusic(int musicID, int loopflag)
   {
      try
      {
         if (musicPlayers == null || musicID < 0 || musicID >= musicCount || musicPlayers[musicID] == null)
         {
            return;
         }

         if (musicStatuses[musicID] == 7)
         {
            musicPlayers[musicID].prepare();
            musicStatuses[musicID] = 5;
         }

         if (musicStatuses[musicID] == 5 || musicStatuses[musicID] == 8)
         {
            if (loopflag != 0)
            {
               musicPlayers[musicID].setLooping(true);
            } else
            {
               musicPlayers[musicID].setLooping(false);
            }

            // Volume is reapplied on every start, so a setVolume made while this slot had no
            // player still takes effect here.
            musicPlayers[musicID].setVolume(musicVolume, musicVolume);
            musicPlayers[musicID].start();
            musicStatuses[musicID] = 6;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Like playMusic, but a finished slot still marked 6 is first demoted to 5 and started again,
    * while a sound that is still playing is rewound to 0 by seekTo instead. soundID is not
    * bounds-checked; a bad ID throws into the catch and is only logged.
    */
   public static void playSound(int soundID, int loopflag)
   {
      try
      {
         if (soundPlayers[soundID] == null)
         {
            return;
         }
         if (soundStatuses[soundID] == 6 && !(soundPlayers[soundID].isPlaying()))
         {
            soundStatuses[soundID] = 5;
         }
         if (soundStatuses[soundID] == 7)
         {
            // Prepares only when the player reports not playing; either way the status becomes 5,
            // so the start below follows.
            if (!(soundPlayers[soundID].isPlaying()))
            {
               soundPlayers[soundID].prepare();
            }
            soundStatuses[soundID] = 5;
         }
         if (soundStatuses[soundID] == 5 || soundStatuses[soundID] == 8)
         {
            if (loopflag != 0)
            {
               soundPlayers[soundID].setLooping(true);
            } else
            {
               soundPlayers[soundID].setLooping(false);
            }
            soundPlayers[soundID].setVolume(soundVolume, soundVolume);

            soundPlayers[soundID].start();
            soundStatuses[soundID] = 6;
         } else if (soundStatuses[soundID] == 6)
         {
            soundPlayers[soundID].seekTo(0);
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Rewinds without changing status; only 5, 6 and 8 qualify, since MediaPlayer does not allow
    * seekTo on a stopped or released player.
    */
   private static void resetSound(int soundID)
   {
      try
      {
         if (soundPlayers[soundID] != null)
         {
            if (soundStatuses[soundID] == 5 || soundStatuses[soundID] == 6 || soundStatuses[soundID] == 8)
            {
               soundPlayers[soundID].seekTo(0);
            }
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Only a paused slot (8) resumes and returns to 6; unlike playMusic, looping and volume are
    * left as they were.
    */
   private static void resumeMusic(int musicID)
   {
      try
      {
         if (musicPlayers[musicID] != null && musicStatuses[musicID] == 8)
         {
            musicStatuses[musicID] = 6;
            musicPlayers[musicID].start();
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Sound counterpart of resumeMusic.
    */
   private static void resumeSound(int soundID)
   {
      try
      {
         if (soundPlayers[soundID] != null && soundStatuses[soundID] == 8)
         {
            soundStatuses[soundID] = 6;
            soundPlayers[soundID].start();
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * isMusic selects the bank: nonzero stores musicVolume and applies it to every existing music
    * player, zero does the same for sounds. MediaPlayer takes values from 0.0 to 1.0, and the
    * stored value is reapplied by playMusic and playSound on each start.
    */
   public static void setVolume(int isMusic, float volume)
   {
      try
      {
         if (isMusic != 0)
         {
            musicVolume = volume;

            for (int i = 0; i < musicCount; i++)
            {
               if (musicPlayers[i] != null)
               {
                  musicPlayers[i].setVolume(volume, volume);
               }
            }
         } else
         {
            soundVolume = volume;

            for (int i = 0; i < soundCount; i++)
            {
               if (soundPlayers[i] != null)
               {
                  soundPlayers[i].setVolume(volume, volume);
               }
            }
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   private static void stopAllMusic()
   {
      for (int i = 0; i < musicCount; i++)
      {
         stopMusic(i);
      }
   }

   /**
    * Stops music, stops sounds, then unloads sounds and music; afterwards each slot that had a
    * player ends with no player and status 1 (unless release threw for a sound), so the next use
    * needs a fresh load.
    */
   public static void stopAllSounds()
   {
      stopAllMusic();
      for (int i = 0; i < soundCount; i++)
      {
         stopSound(i);
      }
      for (int i = 0; i < soundCount; i++)
      {
         unloadSound(i);
      }
      for (int i = 0; i < musicCount; i++)
      {
         unloadMusic(i);
      }
   }

   private static void stopMusic(int musicID)
   {
      try
      {
         if (musicPlayers == null || musicID < 0 || musicID >= musicCount || musicPlayers[musicID] == null)
         {
            return;
         }

         // Only 5, 6 and 8 can be stopped; the slot moves to 7 and must be prepared before it
         // plays again, which loadMusic and playMusic do.
         if (musicStatuses[musicID] != 7 && (musicStatuses[musicID] == 5 || musicStatuses[musicID] == 6 || musicStatuses[musicID] == 8))
         {
            musicPlayers[musicID].stop();
            musicStatuses[musicID] = 7;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   private static void stopSound(int soundID)
   {
      try
      {
         if (soundPlayers == null || soundID < 0 || soundID >= soundCount || soundPlayers[soundID] == null)
         {
            return;
         }
         if (soundStatuses[soundID] != 7)
         {
            if (soundStatuses[soundID] == 5 || soundStatuses[soundID] == 6 || soundStatuses[soundID] == 8)
            {
               soundPlayers[soundID].stop();
               soundStatuses[soundID] = 7;
            }
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * Stops an active slot through stopMusic, then releases the player; the slot is nulled and set
    * to 1 even when release throws.
    */
   private static void unloadMusic(int musicID)
   {
      if (musicPlayers == null || musicID < 0 || musicID >= musicCount || musicPlayers[musicID] == null)
      {
         return;
      }
      if (musicStatuses[musicID] == 5 || musicStatuses[musicID] == 6 || musicStatuses[musicID] == 8)
      {
         stopMusic(musicID);
      }
      try
      {
         musicPlayers[musicID].release();
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      musicPlayers[musicID] = null;
      musicStatuses[musicID] = 1;
      return;
   }

   private static void unloadSound(int soundID)
   {
      try
      {
         // Stop, release, null and status 1 share one try, so the slot is cleared only after
         // release returns.
         if (soundPlayers == null || soundID < 0 || soundID >= soundCount || soundPlayers[soundID] == null)
         {
            return;
         }
         if (soundStatuses[soundID] == 5 || soundStatuses[soundID] == 6 || soundStatuses[soundID] == 8)
         {
            soundPlayers[soundID].stop();
         }
         soundPlayers[soundID].release();
         soundPlayers[soundID] = null;
         soundStatuses[soundID] = 1;
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return;
   }

   /**
    * On each call, any sound slot still marked 6 whose player is no longer playing is stopped and
    * moved to 7, so finished sounds do not stay marked as playing. Loops over the array length,
    * which equals soundCount after init.
    */
   public static void updateSound()
   {
      if (soundPlayers != null)
      {
         for (int i = 0; i < soundPlayers.length; i++)
         {
            if (soundPlayers[i] != null && !(soundPlayers[i].isPlaying()) && soundStatuses[i] == 6)
            {
               stopSound(i);
            }
         }
      }
   }

}
