// Stand-in host for the game server: a console that runs the plug-in in the stand-in API, not a real server.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the plug-in named by the plugin.yml on the class path (data under ./run/plugins), enables it,
 * joins the players named as arguments, then reads lines "player /command line" (or "player text" to
 * chat) and prints each message a player is sent. Scheduler ticks follow the clock, 20 a second.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        server.setPrintMessages(true);
        JavaPlugin plugin;
        try (InputStream yml = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            plugin = server.loadPlugin(yml, new File("run/plugins"));
        }
        server.enablePlugin(plugin);
        for (String name : args) {
            server.join(name);
        }
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (server) {
                    server.getScheduler().tick(1);
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        System.out.println("Ready: type lines as <player> /<command line>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            int space = line.indexOf(' ');
            if (space < 0) {
                continue;
            }
            synchronized (server) {
                Player player = server.getPlayer(line.substring(0, space));
                String rest = line.substring(space + 1);
                if (player == null) {
                    System.out.println("No player online named " + line.substring(0, space));
                } else if (rest.startsWith("/")) {
                    if (!player.performCommand(rest.substring(1))) {
                        player.sendMessage("Unknown command. Type \"/help\" for help.");
                    }
                } else {
                    player.chat(rest);
                }
            }
        }
        synchronized (server) {
            server.shutdown();
        }
        ticker.interrupt();
    }
}
