/*
 * Each test starts a fresh Server on its own temporary folder, feeds it console lines, and checks
 * both the printed text and the YAML files the plug-in saves under plugins/BuyFields. start must
 * come before run, because run uses the server that start stores. A second start in the same test
 * builds a new server on the same folder, so files written earlier are read again. Output is
 * captured per call, so each assertion sees only the lines of that start or run.
 */
package com.calrorel.BuyFields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server console, as a user would, in a temporary folder. */
class BuyFieldsTest {

    /**
     * Gives alice 2500, enough for two buys at the base price of 1000, and the buyfields.user
     * node; without it, as bob's refusals show, help, buy and refresh are denied.
     */
    private static final String ALICE = "eco alice 2500\nperm alice buyfields.user\n";

    @TempDir
    File dir;

    private Server server;

    /** Starts the server and returns what it printed. */
    private String start(String... without) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The constructor loads and enables the plug-in, which logs through this stream, so the
        // returned text holds the enable messages; autoflush means nothing is still buffered when
        // bytes is read.
        server = new Server(dir, Arrays.asList(without), new PrintStream(bytes, true, "UTF-8"));
        return bytes.toString("UTF-8");
    }

    /** Runs console lines and returns what they printed. */
    private String run(String lines) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, "UTF-8");
        // String.split drops trailing empty strings, so a block ending in a newline, such as
        // ALICE, sends no blank line; handle also makes this stream the server's output for the
        // messages sent meanwhile.
        for (String line : lines.split("\n")) {
            server.handle(line, out);
        }
        return bytes.toString("UTF-8");
    }

    private File file(String name) {
        return new File(dir, "plugins/BuyFields/" + name);
    }

    private YamlConfiguration yaml(String name) {
        // Reads the file anew on each call, so assertions see what the plug-in last saved rather
        // than what it holds in memory; a missing key reads as 0, false or null.
        return YamlConfiguration.loadConfiguration(file(name));
    }

    /** Edits config.yml in the data folder as an admin would. */
    private void editConfig(String from, String to) throws IOException {
        // A plain text replace: if from is absent the file is rewritten unchanged with no error,
        // and the plug-in sees the edit only after a reload or a new start.
        String text = new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8);
        Files.write(file("config.yml").toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void assertShows(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), () -> "missing <" + part + "> in:\n" + output);
        }
    }

    @Test
    void enableWritesBundledFilesOnceAndLogsTheirValues() throws Exception {
        assertShows(start(), "Vault dependency found!", "Enabled: true", "Field price: 1000", "PreciousStones found!");
        assertTrue(file("messages.yml").exists() && file("PurchasedBlocks.yml").exists());
        assertNotNull(BuyFields.getEcononomy());
        assertNotNull(BuyFields.getPermissions());

        // The second start on the same folder logs the edited 500, so writing the bundled files on
        // enable must not overwrite ones already present.
        editConfig("FieldPrice: 1000", "FieldPrice: 500");
        assertShows(start(), "Field price: 500");
        assertEquals(500, yaml("config.yml").getInt("FieldPrice"));
    }

    @Test
    void withoutVaultOrPreciousStonesThePluginDisablesItself() throws Exception {
        // Without Vault, neither the economy nor the permission service is registered, and the
        // plug-in disables itself while it is being enabled.
        assertShows(start("Vault"), "[SEVERE] [BuyFields] Vault dependency not found! Disabling plugin");
        assertShows(run("console buyfields"), "the plug-in BuyFields is disabled");
        assertShows(start("PreciousStones"), "[SEVERE] [BuyFields] PreciousStones not found! Disabling plugin");
        // The eco and perm lines still work because the server handles them itself; only the
        // plug-in command is refused.
        assertShows(run(ALICE + "alice buyfields buy"), "the plug-in BuyFields is disabled");
    }

    @Test
    void helpShowsAdminLinesToTheConsoleAndRefusesPlayersWithoutPermission() throws Exception {
        start();
        assertShows(run("console buyfields"), "[console] /buyfields buy", "[console] /buyfields reload");
        String user = run(ALICE + "alice buyfields");
        assertShows(user, "[alice] /buyfields buy");
        assertFalse(user.contains("/buyfields reload"));
        // bob holds no node at all; his join line prints before the first command, so the three
        // refusals print back to back as one block.
        assertShows(run("bob buyfields\nbob buyfields buy\nbob buyfields refresh"), "[bob] [BuyFields] You do not have permission to do this.\n"
                + "[bob] [BuyFields] You do not have permission to do this.\n[bob] [BuyFields] You do not have permission to do this.");
    }

    @Test
    void buyChargesCountsAndHandsOverTheBlock() throws Exception {
        start();
        // 2500 minus the 1000 price leaves 1500.
        assertShows(run(ALICE + "alice buyfields buy\ninv alice\nalice buyfields info"), "[alice] [BuyFields] You bought a field block for 1000.0$",
                "NOTE_BLOCK x1 \"Field Block\" [Place it to protect your field.]", "You have 1500.0$");
        assertEquals(1, yaml("PurchasedBlocks.yml").getInt("alice.Purchased"));
        assertEquals(1, yaml("PurchasedBlocks.yml").getInt("alice.Available"));
        // eco sets the balance rather than adding to it, so alice holds exactly 36000 for 36 more
        // buys at 1000; a block with no room in her inventory is dropped at her feet.
        assertShows(run("eco alice 36000\n" + String.join("", Collections.nCopies(36, "alice buyfields buy\n"))),
                "NOTE_BLOCK x1 \"Field Block\" [Place it to protect your field.] dropped at alice's feet");
        assertEquals(37, yaml("PurchasedBlocks.yml").getInt("alice.Purchased"));
    }

    @Test
    void buyRefusesTheConsoleTooLittleMoneyAndARefusedWithdrawal() throws Exception {
        start();
        assertShows(run("console buyfields buy"), "[console] [BuyFields] Only a player can do this.");
        assertShows(run("perm alice buyfields.user\neco alice 999\nalice buyfields buy\nalice buyfields info"),
                "You do not have enough money. Price: 1000.0$", "You have 999.0$");
        // Taking 150% off 1000 gives 1000 × (1 − 1.5) = −500, and the economy refuses a negative
        // withdrawal, so the buy fails.
        assertShows(run("console buyfields discount set 150\nconsole buyfields discount enable\nalice buyfields buy"),
                "[alice] [BuyFields] The payment failed. Nothing was bought.");
        assertShows(run("inv alice"), "alice's inventory is empty");
        // A failed payment creates neither a block nor a PurchasedBlocks entry.
        assertEquals(null, yaml("PurchasedBlocks.yml").get("alice"));
    }

    @Test
    void infoAndBuyTakeGlobalAndMatchingGroupDiscountsOffTheBasePrice() throws Exception {
        start();
        // Names a configured group that had an empty name mvp; the reload below makes the plug-in
        // read it before the discount commands run.
        editConfig("GroupName: ''", "GroupName: mvp");
        run(ALICE + "group alice vip\n" + ALICE.replace("alice", "bob") + "console buyfields reload\nconsole buyfields discount set 10\n"
                + "console buyfields discount enable\nconsole buyfields groupdiscount enable\nconsole buyfields groupdiscount Group2 set 20");
        // alice in vip gets 10% global plus 5% group off 1000: 1000 × 0.85 = 850.
        assertShows(run("alice buyfields info"), "Global discount: 10.0%", "vip -> 5.0%", "Your price: 850.0$");
        // bob is in no group, so only the 10% applies: 900.
        assertShows(run("alice buyfields buy\nbob buyfields buy"), "[alice] [BuyFields] You bought a field block for 850.0$",
                "[bob] [BuyFields] You bought a field block for 900.0$");
        // Group2 is the group now named mvp and set to 20%, so bob pays 1000 × (1 − 0.10 − 0.20) =
        // 700.
        assertShows(run("group bob mvp\nbob buyfields info\nbob buyfields buy"), "mvp -> 20.0%", "[bob] [BuyFields] You bought a field block for 700.0$");
    }

    @Test
    void refreshSetsAvailableFromTheFieldCountOnlyWhenItDiffers() throws Exception {
        start();
        // Two buys make Purchased 2; with one field, refresh sets Available to 2 − 1 = 1, and a
        // second refresh finds nothing to change.
        assertShows(run(ALICE + "alice buyfields buy\nalice buyfields buy\nfields alice 1\nalice buyfields refresh"),
                "Your fields: 1", "Purchased field blocks: 2", "Refreshed: you can place 1 more field blocks.");
        assertEquals(1, yaml("PurchasedBlocks.yml").getInt("alice.Available"));
        assertShows(run("alice buyfields refresh"), "Your field blocks are up to date.");
    }

    @Test
    void reloadRebuildsTheBlockAndOldBlocksNoLongerCount() throws Exception {
        start();
        run(ALICE + "alice buyfields buy");
        editConfig("Field Block", "New Block");
        // After the rename, the old Field Block is placed without being cancelled and without
        // using up Available, and the next buy hands out the renamed block.
        assertShows(run("console buyfields reload\nplace alice\nalice buyfields buy\ninv alice"), "[console] BuyFields reloaded.",
                "alice placed NOTE_BLOCK", "NOTE_BLOCK x1 \"New Block\"");
        // One from the first buy plus one from the second; placing the old block took none.
        assertEquals(2, yaml("PurchasedBlocks.yml").getInt("alice.Available"));
    }

    @Test
    void disableStopsBuyingAndDiscountsUntilEnabled() throws Exception {
        start();
        assertShows(run("console buyfields disable"), "BuyFields disabled.");
        assertFalse(yaml("config.yml").getBoolean("enabled"));
        String disabled = "[alice] Buying fields is disabled at the moment.";
        // While buying is disabled, both the player's buy and the console's discount commands are
        // refused.
        assertShows(run(ALICE + "alice buyfields buy\nconsole buyfields discount set 5\nconsole buyfields groupdiscount enable"),
                disabled, "[console] Buying fields is disabled at the moment.");
        // The refused discount set 5 leaves the shipped 10% in place.
        assertEquals(10, yaml("config.yml").getInt("Discounts.Global.valuePercent"));
        run("console buyfields enable");
        assertTrue(yaml("config.yml").getBoolean("enabled"));
        assertShows(run("alice buyfields buy"), "You bought a field block");
    }

    @Test
    void globalDiscountIsSwitchedAndSetFromTheConsole() throws Exception {
        start();
        assertShows(run("console buyfields discount\nconsole buyfields discount enable"), "What do you want to do?", "Global discount enabled.");
        assertTrue(yaml("config.yml").getBoolean("Discounts.Global.active"));
        // A comma is accepted as the decimal separator, giving 12.5; set without a value is
        // refused.
        assertShows(run("console buyfields discount set 12,5\nconsole buyfields discount set"), "Global discount set to 12.5%", "[console] [BuyFields] Give a number.");
        assertEquals(12.5, yaml("config.yml").getDouble("Discounts.Global.valuePercent"));
        run("console buyfields discount disable");
        assertFalse(yaml("config.yml").getBoolean("Discounts.Global.active"));
    }

    @Test
    void groupDiscountIsSetOnlyForKnownGroupsWithANumber() throws Exception {
        start();
        assertShows(run("console buyfields groupdiscount\nconsole buyfields groupdiscount enable\nconsole buyfields groupdiscount Group1 set 7"),
                "/buyfields groupdiscount <groupId> set <value>", "Group discount enabled.", "Group discount set to 7.0% for Group1 (vip)");
        assertTrue(yaml("config.yml").getBoolean("Discounts.Group.active"));
        assertEquals(7.0, yaml("config.yml").getDouble("Discounts.Group.Groups.Group1.valuePercent"));
        // Group9 is not a group in config.yml, so it is refused, and the next assertion checks
        // that no section was created for it.
        assertShows(run("console buyfields groupdiscount Group9 set 3\nconsole buyfields groupdiscount Group1 set"),
                "There is no group with this id in config.yml.", "[console] [BuyFields] Give a number.");
        assertEquals(null, yaml("config.yml").get("Discounts.Group.Groups.Group9"));
        run("console buyfields groupdiscount disable");
        assertFalse(yaml("config.yml").getBoolean("Discounts.Group.active"));
    }

    @Test
    void placingTheBlockUsesUpOneAvailableAndIsCancelledWithNoneLeft() throws Exception {
        start();
        // One buy gives Available 1; placing the block brings it to 0.
        assertShows(run(ALICE + "alice buyfields buy\nplace alice"), "alice placed NOTE_BLOCK");
        assertEquals(0, yaml("PurchasedBlocks.yml").getInt("alice.Available"));
        // The second buy makes Purchased 2; with the field count set to 2, refresh sets Available
        // to 2 − 2 = 0, so the next place is cancelled and the block stays in the inventory.
        assertShows(run("alice buyfields buy\nfields alice 2\nalice buyfields refresh\nplace alice\ninv alice"),
                "[alice] [BuyFields] You have no field block left to place.", "alice could not place NOTE_BLOCK: cancelled", "NOTE_BLOCK x1 \"Field Block\"");
        assertEquals(0, yaml("PurchasedBlocks.yml").getInt("alice.Available"));
    }
}
