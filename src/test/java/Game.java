/*
 * Starts the headless emulator at 240x320 with the given RMS option and waits until the bridge
 * exposes the MIDlet and cGame.instance exists. It then keeps the MIDlet's class loader so game
 * classes can be reached by reflection. get walks a dotted path from a static field, indexing
 * arrays with brackets; set resolves the owner through get; i turns the result into an int. until
 * polls a condition every 20 ms, and is, state and atSoundPrompt build on it. start must run
 * first, since loader stays null until then.
 */
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per JVM in the headless emulator and drives it with keys.
 * The game's classes live in the emulator's MIDlet class loader, so their fields are read by
 * paths such as "cGame.world.scrollX" or "cGame.flags[0]".
 */
class Game
{
    interface Cond { boolean ok(); }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Null until start; every path lookup and call loads classes through it.
     */
    static ClassLoader loader;

    static void start(String rms)
    {
        Headless.main(new String[] { "--rms", rms, "--resizableDevice", "240", "320", "Worldfootball2006" });
        // Waits up to 20 s for the bridge to expose the MIDlet access before its class loader is
        // read.
        until(new Cond() { public boolean ok() { return MIDletBridge.getMIDletAccess() != null; } }, 20000);
        loader = MIDletBridge.getMIDletAccess().midlet.getClass().getClassLoader();
        until(new Cond() { public boolean ok() { return get("cGame.instance") != null; } }, 20000);
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Image screen()
    {
        // Paints the current displayable off-screen at the same 240x320 size passed to the
        // emulator in start.
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        display().paint(g);
        return image;
    }

    static Object get(String path)
    {
        try
        {
            // Example: "cGame.flags[0]" splits into "cGame" and "flags[0]"; flags is read
            // statically, then element 0 is taken; "a[1][0]" loops once per bracket.
            String[] parts = path.split("\\.");
            Object value = null;
            Class<?> c = loader.loadClass(parts[0]);
            for (int i = 1; i < parts.length; i++)
            {
                String name = parts[i];
                int bracket = name.indexOf('[');
                Field f = field(c, bracket < 0 ? name : name.substring(0, bracket));
                // value is still null for the first segment, so that field is read as a static;
                // each later field is read on the object reached so far.
                value = f.get(value);
                while (bracket >= 0)
                {
                    int close = name.indexOf(']', bracket);
                    value = Array.get(value, Integer.parseInt(name.substring(bracket + 1, close)));
                    bracket = name.indexOf('[', close);
                }
                // The next field is looked up in the runtime class of the current value; after a
                // null value the old class stays and reading an instance field fails.
                if (value != null) c = value.getClass();
            }
            return value;
        }
        catch (Exception e)
        {
            // Any failure along the path is rethrown unchecked with the path as its message.
            throw new RuntimeException(path, e);
        }
    }

    static int i(String path)
    {
        Object v = get(path);
        // Booleans map to 1 or 0; any other value must be a Number.
        return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0) : ((Number) v).intValue();
    }

    static void set(String path, Object value)
    {
        try
        {
            int dot = path.lastIndexOf('.');
            // With a single dot, as in "cGame.flags", the field is static: owner is null and the
            // class is loaded by name. Otherwise the owner comes from the prefix, e.g.
            // "cGame.ball.pos" for "cGame.ball.pos.coordX".
            Object owner = path.indexOf('.') == dot ? null : get(path.substring(0, dot));
            Class<?> c = owner == null ? loader.loadClass(path.substring(0, dot)) : owner.getClass();
            Field f = field(c, path.substring(dot + 1));
            // Field.set unwraps and widens only, so a byte field needs a Byte; callers pass Byte
            // for such fields.
            f.set(owner, value);
        }
        catch (Exception e)
        {
            throw new RuntimeException(path, e);
        }
    }

    /** Calls a static method of a game class by name and argument count, through a method handle (repeated reflective calls fail in the MIDlet class loader). */
    static Object call(String cls, String name, Object... args)
    {
        try
        {
            // Only methods declared in that class are searched; the first with the same name and
            // argument count is used, and no receiver is passed.
            for (Method m : loader.loadClass(cls).getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
                {
                    m.setAccessible(true);
                    return MethodHandles.lookup().unreflect(m).invokeWithArguments(args);
                }
            throw new NoSuchMethodException(name);
        }
        catch (Throwable e)
        {
            throw new RuntimeException(name, e);
        }
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException
    {
        // Walks up the superclasses so inherited fields are found; setAccessible opens private
        // ones.
        for (; c != null; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e) { }
        throw new NoSuchFieldException(name);
    }

    /** Waits, while the game's own thread runs frames, until the condition holds; false after the timeout. */
    static boolean until(Cond c, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        // A condition already true returns at once; otherwise it is rechecked every 20 ms until
        // the deadline passes.
        while (!c.ok())
        {
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        return true;
    }

    static boolean is(final String path, final int value, long ms)
    {
        return until(new Cond() { public boolean ok() { return i(path) == value; } }, ms);
    }

    /** Waits until start-up has loaded and shows the ACTIVE SOUND? prompt. */
    static boolean atSoundPrompt()
    {
        // State 0 with phase at least 8 is the point at which the sound prompt is up.
        return until(new Cond() { public boolean ok() { return i("cGame.state") == 0 && i("cGame.phase") >= 8; } }, 20000);
    }

    static void press(int key)
    {
        // The key is held 100 ms and followed by a 100 ms pause, so consecutive presses reach the
        // game as separate press and release events.
        display().keyPressed(key);
        try { Thread.sleep(100); } catch (InterruptedException e) { }
        display().keyReleased(key);
        try { Thread.sleep(100); } catch (InterruptedException e) { }
    }

    static boolean state(int s)
    {
        return is("cGame.state", s, 15000);
    }
}
