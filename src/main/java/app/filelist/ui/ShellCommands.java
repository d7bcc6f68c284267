/*
 * Runs rm -r and mv as child processes through the given Runtime and returns each Process without
 * waiting for it to finish.
 */
package app.filelist.ui;

import java.io.IOException;

public class ShellCommands{

    public final Runtime runtime;
    
    public ShellCommands(Runtime runtime) {
        this.runtime = runtime;
    }
    
    public final Process remove(String path) throws IOException {
        // Passing an array gives each path as a single argument, with no shell parsing.
        String[] command = new String[] {"rm", "-r",  path};
        return runtime.exec(command);
    }
    
    public final Process move(String source, String target) throws IOException {
        String[] command = new String[] {"mv", source,  target};
        return runtime.exec(command);
    }    
}
