/*
 * Provides an in-game editor for per-block weight overrides: a searchable list of every registered
 * block on the left and, for the selected block, presets, a custom value box and an Apply button
 * on the right. Overrides are loaded into a working copy when init runs, and the list rows and the
 * right panel both read it. Apply writes the box's value into that copy. Save & Exit either sends
 * the whole copy to the server or, with no world loaded, writes it to the local config. The click
 * hit-boxes in mouseClicked repeat the y-offsets used in renderRightPanel, so the two methods must
 * change together.
 */
package net.zenlenix.client;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import net.zenlenix.config.BlockWeightConfig;
import net.zenlenix.network.WeightEditPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * In-game screen for editing per-block weight overrides.
 * Features a master-detail layout: searchable block list on the left, per-block weight editor on the right.
 */
public class BlockWeightConfigScreen extends Screen {

    // ─── State ──────────────────────────────────────────────────────────────────
    private final Screen parentScreen;
    /**
     * Overrides being edited, keyed by block id; a missing key means the block uses its Sable
     * default mass.
     */
    private final TreeMap<ResourceLocation, Double> workingCopy;
    /**
     * Non-air block ids mapped to display names; being a TreeMap, it lists blocks sorted by id.
     */
    private final TreeMap<ResourceLocation, String> displayNameCache;

    // Layout
    private EditBox searchBox;
    private WeightBlockList blockList;
    /**
     * Block shown in the right panel; while null, a hint is drawn instead and left clicks skip the
     * preset and Apply hit tests.
     */
    private BlockEntry selectedEntry;
    /**
     * Null until the first row click creates it, so every use checks for null first.
     */
    private EditBox customWeightBox;
    private int leftPanelWidth;
    private int rightPanelX;

    /**
     * Set only by a successful Apply; without it Save & Exit just returns to the parent screen.
     */
    private boolean dirty = false;

    // ─── Construction ───────────────────────────────────────────────────────────
    public BlockWeightConfigScreen(Screen parentScreen) {
        super(Component.translatable("screen.sableassistant.block_weight_config"));
        this.parentScreen = parentScreen;
        this.workingCopy = new TreeMap<>();
        this.displayNameCache = new TreeMap<>();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Semi-transparent dark background
        g.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    // ─── Init ───────────────────────────────────────────────────────────────────
    @Override
    protected void init() {
        // Each run of init replaces the working copy with freshly loaded overrides, dropping any
        // applied but unsaved edits.
        super.init();

        // Load current overrides
        workingCopy.clear();
        workingCopy.putAll(BlockWeightConfig.load());

        // Init Sable defaults
        BlockWeightConfig.initSableDefaults();

        // Populate display name cache from all registered blocks
        displayNameCache.clear();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // The three air variants never appear in the list.
            if (block == Blocks.AIR || block == Blocks.CAVE_AIR || block == Blocks.VOID_AIR) continue;
            displayNameCache.put(id, block.getName().getString());
        }

        // Layout geometry
        leftPanelWidth = (int) (this.width * 0.40f);
        rightPanelX = leftPanelWidth + 4;

        // Search box
        int searchH = 18;
        searchBox = new EditBox(this.font, 5, 28, leftPanelWidth - 10, searchH, Component.empty());
        // Every edit of the search text rebuilds the list from the cache.
        searchBox.setResponder(this::populateBlockList);
        searchBox.setHint(Component.translatable("screen.sableassistant.block_weight_config.select_block"));
        this.addWidget(searchBox);

        // Block list
        int listTop = 28 + searchH + 4;
        int listBottom = this.height - 28;
        blockList = new WeightBlockList(leftPanelWidth, listTop, listBottom);
        // Registered for input only, so render draws the list itself.
        this.addWidget(blockList);
        // When init runs again after a row has been clicked, the existing box is registered again
        // so it keeps getting input.
        if (customWeightBox != null) this.addWidget(customWeightBox);

        // Bottom buttons
        int bottomY = this.height - 24;
        int bw = 80;
        // At width 400, Save & Exit sits at x 228 and Cancel at x 312, both 80 pixels wide.
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.sableassistant.block_weight_config.save_exit"),
                b -> onSaveAndExit()
        ).bounds(this.width - bw * 2 - 12, bottomY, bw, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.sableassistant.block_weight_config.cancel"),
                b -> Minecraft.getInstance().setScreen(parentScreen)
        ).bounds(this.width - bw - 8, bottomY, bw, 20).build());

        // Populate initial list
        populateBlockList("");
    }

    /**
     * Rebuilds the rows from the cache, matching the query case-insensitively against the name or
     * the full id; "stone" matches both "minecraft:stone" and a block named "Stone Bricks", and an
     * empty query keeps every block.
     */
    private void populateBlockList(String query) {
        blockList.resetList();
        String lower = query.toLowerCase();

        for (Map.Entry<ResourceLocation, String> entry : displayNameCache.entrySet()) {
            ResourceLocation id = entry.getKey();
            // Only the matching is lowercase; rows and the detail header show the block's own name.
            String name = entry.getValue();
            String idStr = id.toString().toLowerCase();

            if (lower.isEmpty() || name.toLowerCase().contains(lower) || idStr.contains(lower)) {
                blockList.addEntryToList(new BlockEntry(id, name));
            }
        }

        // Drop selection if the block is no longer known
        if (selectedEntry != null && !displayNameCache.containsKey(selectedEntry.blockId)) {
            // Filtering never removes ids from the cache, so a selection whose row is filtered out
            // stays shown on the right.
            selectedEntry = null;
        }

        blockList.setScrollAmount(0);
    }

    // ─── Render ─────────────────────────────────────────────────────────────────
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws the background, then the buttons, which sit below both panels.
        super.render(g, mouseX, mouseY, partialTick);

        // ── Left panel background ──
        g.fill(0, 24, leftPanelWidth, this.height - 26, 0xAA000000);

        // ── Title ──
        g.drawString(this.font, this.title, 8, 10, 0xFFFFFF, false);

        // ── Panel divider ──
        g.fill(leftPanelWidth, 24, leftPanelWidth + 1, this.height - 26, 0xFF555555);

        // ── Right panel (detail editor) ──
        if (selectedEntry != null) {
            renderRightPanel(g, mouseX, mouseY);
        } else {
            Component hint = Component.translatable("screen.sableassistant.block_weight_config.select_block");
            int hx = rightPanelX + (this.width - rightPanelX) / 2;
            int hy = this.height / 2;
            g.drawCenteredString(this.font, hint, hx, hy, 0x80FFFFFF);
        }

        // ── Widgets ──
        searchBox.render(g, mouseX, mouseY, partialTick);
        // Drawn last so the list paints over the left panel fill above.
        blockList.renderWidget(g, mouseX, mouseY, partialTick);
    }

    // ─── Right panel rendering ──────────────────────────────────────────────────
    private void renderRightPanel(GuiGraphics g, int mouseX, int mouseY) {
        // Horizontal center of the right panel, used for the icon, name, id and Apply button.
        int cx = rightPanelX + (this.width - rightPanelX - 8) / 2;
        int y = 32;
        int pw = this.width - rightPanelX - 8;

        g.fill(rightPanelX - 1, 28, this.width, this.height - 26, 0xAA000000);

        // Block icon + name
        Block block = BuiltInRegistries.BLOCK.get(selectedEntry.blockId);
        g.renderItem(new ItemStack(block), cx - 8, y);
        y += 22;
        g.drawCenteredString(this.font, selectedEntry.displayName, cx, y, 0xFFFFFF);
        y += 12;
        g.drawCenteredString(this.font, selectedEntry.blockId.toString(), cx, y, 0x80FFFFFF);
        y += 18;

        // Current weight display
        g.drawString(this.font, Component.translatable("screen.sableassistant.block_weight_config.weight_kpg"), rightPanelX + 8, y, 0xAAAAFF);
        y += 12;
        // A null override shows the default with a suffix instead of a number alone.
        Double cur = workingCopy.get(selectedEntry.blockId);
        double sableDefault = BlockWeightConfig.getSableDefaultMass(selectedEntry.blockId);
        String wt;
        if (cur != null) {
            wt = String.valueOf(cur);
        } else {
            wt = sableDefault + " (Sable default)";
        }
        g.drawString(this.font, wt, rightPanelX + 8, y, 0xFFFFFF);
        y += 18;

        // Preset buttons
        int bW = Math.min(120, (pw - 20) / 2);
        int bH = 16;
        int gap = 4;
        int b1 = rightPanelX + 8;
        int b2 = b1 + bW + gap;

        // These rectangles must match the ones tested in mouseClicked, which starts at y 114.
        drawPresetButton(g, b1, y, bW, bH, "screen.sableassistant.block_weight_config.preset.super_light", BlockWeightConfig.PRESET_SUPER_LIGHT, cur, mouseX, mouseY);
        drawPresetButton(g, b2, y, bW, bH, "screen.sableassistant.block_weight_config.preset.light", BlockWeightConfig.PRESET_LIGHT, cur, mouseX, mouseY);
        y += bH + gap;
        drawPresetButton(g, b1, y, bW, bH, "screen.sableassistant.block_weight_config.preset.heavy", BlockWeightConfig.PRESET_HEAVY, cur, mouseX, mouseY);
        drawPresetButton(g, b2, y, bW, bH, "screen.sableassistant.block_weight_config.preset.super_heavy", BlockWeightConfig.PRESET_SUPER_HEAVY, cur, mouseX, mouseY);
        y += bH + gap + 4;

        // Custom weight entry
        g.drawString(this.font, Component.translatable("screen.sableassistant.block_weight_config.custom_weight"), rightPanelX + 8, y, 0xAAAAFF);
        y += 12;
        if (customWeightBox != null) {
            // The box is created at y 0 and moved here each frame to sit under its label.
            customWeightBox.setPosition(rightPanelX + 8, y);
            customWeightBox.render(g, mouseX, mouseY, 0);
        }
        y += 20;

        // Apply button
        int applyW = 80;
        int applyX = cx - applyW / 2;
        // Hover only changes the color; the click is handled in mouseClicked.
        boolean hov = mouseX >= applyX && mouseX <= applyX + applyW && mouseY >= y && mouseY <= y + 18;
        g.fill(applyX, y, applyX + applyW, y + 18, hov ? 0xFF5599DD : 0xFF336699);
        g.drawCenteredString(this.font, Component.translatable("screen.sableassistant.block_weight_config.apply"), cx, y + 5, 0xFFFFFF);
    }

    private void drawPresetButton(GuiGraphics g, int x, int y, int w, int h,
                                   String key, double val, Double cur, int mx, int my) {
        // A preset is highlighted only when the applied override is within 0.001 of it, not when
        // the box merely holds that value.
        boolean active = cur != null && Math.abs(cur - val) < 0.001;
        boolean hov = mx >= x && mx <= x + w && my >= y && my <= y + h;
        int bg = active ? 0xFF44AA44 : (hov ? 0xFF557799 : 0xFF334455);
        g.fill(x, y, x + w, y + h, bg);
        g.renderOutline(x, y, w, h, active ? 0xFF66CC66 : 0xFF556677);
        Component label = Component.translatable(key);
        // Truncate if wider than button
        int tw = this.font.width(label);
        // Drops one character at a time until the text plus "..." fits in w - 4, keeping at least
        // three characters.
        if (tw > w - 4) {
            String s = label.getString();
            while (this.font.width(s + "...") > w - 4 && s.length() > 3)
                s = s.substring(0, s.length() - 1);
            label = Component.literal(s + "...");
        }
        g.drawCenteredString(this.font, label, x + w / 2, y + (h - 8) / 2,
                active ? 0xFFFFFF : 0xCCCCCC);
    }

    // ─── Input ──────────────────────────────────────────────────────────────────
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Right and middle clicks go straight to the widgets.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);

        if (selectedEntry == null) return super.mouseClicked(mouseX, mouseY, button);

        int pw = this.width - rightPanelX - 8;
        int cx = rightPanelX + pw / 2;
        // Same y the presets get in renderRightPanel: 32 + 22 + 12 + 18 + 12 + 18 = 114.
        int y = 114;
        int bW = Math.min(120, (pw - 20) / 2);
        int bH = 16;
        int gap = 4;
        int b1 = rightPanelX + 8;
        int b2 = b1 + bW + gap;

        // Preset buttons
        if (tryPresetClick(mouseX, mouseY, b1, y, bW, bH, BlockWeightConfig.PRESET_SUPER_LIGHT)) return true;
        if (tryPresetClick(mouseX, mouseY, b2, y, bW, bH, BlockWeightConfig.PRESET_LIGHT)) return true;
        y += bH + gap;
        if (tryPresetClick(mouseX, mouseY, b1, y, bW, bH, BlockWeightConfig.PRESET_HEAVY)) return true;
        if (tryPresetClick(mouseX, mouseY, b2, y, bW, bH, BlockWeightConfig.PRESET_SUPER_HEAVY)) return true;
        // Skips the second preset row, the gap, the label and the box: 134 + 56 = 190, the Apply y
        // computed in renderRightPanel.
        y += bH + gap + 4 + 12 + 20;

        // Apply button
        int applyW = 80;
        int applyX = cx - applyW / 2;
        // Preset and Apply hits return true before the widgets below see the click.
        if (mouseX >= applyX && mouseX <= applyX + applyW && mouseY >= y && mouseY <= y + 18) {
            onApply();
            return true;
        }

        // Remaining clicks reach the registered widgets, including list rows and the edit boxes.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * A preset hit only fills the box; nothing is stored until Apply.
     */
    private boolean tryPresetClick(double mx, double my, int x, int y, int w, int h, double val) {
        if (mx >= x && mx <= x + w && my >= y && my <= y + h) {
            if (customWeightBox != null) customWeightBox.setValue(String.valueOf(val));
            return true;
        }
        return false;
    }

    private void onApply() {
        if (selectedEntry == null || customWeightBox == null) return;
        try {
            // Text that does not parse, or a value outside 0.01 to 100, leaves the working copy
            // and dirty unchanged: "2.5" is stored, "150" and "abc" are ignored.
            double mass = Double.parseDouble(customWeightBox.getValue().trim());
            if (mass >= 0.01 && mass <= 100.0) {
                workingCopy.put(selectedEntry.blockId, mass);
                dirty = true;
            }
        } catch (NumberFormatException ignored) {}
    }

    private void onSaveAndExit() {
        if (!dirty) {
            Minecraft.getInstance().setScreen(parentScreen);
            return;
        }
        // In a world the whole working copy goes to the server and nothing is written locally
        // here.
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            // In a world: send edits to the server
            PacketDistributor.sendToServer(new WeightEditPayload(workingCopy));
        } else {
            // No world loaded: write locally
            for (Map.Entry<ResourceLocation, Double> e : workingCopy.entrySet()) {
                // With no world loaded, each working entry is written to the config, which is then
                // saved and used to generate datapacks.
                BlockWeightConfig.setWeight(e.getKey(), e.getValue());
            }
            BlockWeightConfig.save();
            BlockWeightConfig.generateDatapacks();
        }
        Minecraft.getInstance().setScreen(parentScreen);
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        super.resize(minecraft, width, height);
        // Recomputes the split from the new width and rebuilds the list from the current search
        // text.
        leftPanelWidth = (int) (this.width * 0.40f);
        rightPanelX = leftPanelWidth + 4;
        populateBlockList(searchBox.getValue());
    }

    // ─── Block list widget (left panel) ─────────────────────────────────────────
    public class WeightBlockList extends ObjectSelectionList<BlockEntry> {
        public WeightBlockList(int listWidth, int top, int bottom) {
            super(Minecraft.getInstance(), listWidth, bottom - top, top, bottom);
            // Force item height via reflection
            try {
                // Sets each row to 22 pixels through reflection; if the field lookup fails the
                // exception is swallowed.
                Field field = AbstractSelectionList.class.getDeclaredField("itemHeight");
                field.setAccessible(true);
                field.setInt(this, 22);
            } catch (Exception e) {
                // Ignored: keep the item height passed to the constructor
            }
        }

        /**
         * Expose the list's protected clear and add methods to the enclosing screen.
         */
        public void resetList() { clearEntries(); }
        public void addEntryToList(BlockEntry entry) { addEntry(entry); }

        @Override
        public int getRowWidth() { return width; }
    }

    /**
     * One list row, holding a block id and the display name from the cache.
     */
    public class BlockEntry extends ObjectSelectionList.Entry<BlockEntry> {
        public final ResourceLocation blockId;
        public final String displayName;

        public BlockEntry(ResourceLocation blockId, String displayName) {
            this.blockId = blockId;
            this.displayName = displayName;
        }

        @Override
        public void render(GuiGraphics g, int index, int top, int left, int listWidth,
                           int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Compared by id, so after the list is rebuilt the new row for the selected block is
            // still highlighted.
            boolean sel = selectedEntry != null && selectedEntry.blockId.equals(blockId);
            if (sel) {
                g.fill(left, top, left + listWidth, top + rowHeight, 0xFF336699);
            } else if (hovered) {
                g.fill(left, top, left + listWidth, top + rowHeight, 0x33FFFFFF);
            }

            // Block icon
            Block block = BuiltInRegistries.BLOCK.get(blockId);
            g.renderItem(new ItemStack(block), left + 2, top + 1);

            int tx = left + 20;
            int ty = top + (rowHeight - 8) / 2;

            // Show current effective weight
            Double w = workingCopy.get(blockId);
            // Overridden blocks get a brighter name and a green mass; others show their default
            // mass in a dimmer color.
            double displayMass = w != null ? w : BlockWeightConfig.getSableDefaultMass(blockId);
            boolean isOverride = w != null;

            // Name
            g.drawString(BlockWeightConfigScreen.this.font, displayName, tx, ty,
                    isOverride ? 0xFFFFFF : 0xCCCCCC, false);

            // Mass label next to name
            int nw = BlockWeightConfigScreen.this.font.width(displayName);
            // The mass label starts 6 pixels after the name's drawn width.
            g.drawString(BlockWeightConfigScreen.this.font, displayMass + " kpg",
                    tx + nw + 6, ty, isOverride ? 0x80FF80 : 0x80AAAAFF, false);
        }

        @Override
        public Component getNarration() {
            return Component.literal(displayName);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button == 0) {
                // Selecting a row creates the custom box the first time, then fills it with the
                // current override, or the default if there is none.
                BlockWeightConfigScreen.this.selectedEntry = this;

                // Create custom weight EditBox lazily
                if (BlockWeightConfigScreen.this.customWeightBox == null) {
                    BlockWeightConfigScreen.this.customWeightBox = new EditBox(
                            BlockWeightConfigScreen.this.font,
                            rightPanelX + 8, 0, BlockWeightConfigScreen.this.width - rightPanelX - 24, 16, Component.empty());
                    // Limits the box to ten characters.
                    BlockWeightConfigScreen.this.customWeightBox.setMaxLength(10);
                    BlockWeightConfigScreen.this.addWidget(BlockWeightConfigScreen.this.customWeightBox);
                }
                Double cur = workingCopy.get(blockId);
                double sableDefault = BlockWeightConfig.getSableDefaultMass(blockId);
                BlockWeightConfigScreen.this.customWeightBox.setValue(
                        cur != null ? String.valueOf(cur) : String.valueOf(sableDefault));
                return true;
            }
            return false;
        }
    }
}
