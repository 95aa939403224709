// Stand-in for Minecraft's scrolling list: rows of itemHeight pixels from its top, hit-tested by that height.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        children.clear();
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    /**
     * Not clamped here, while Minecraft's keeps the amount between zero and the largest scroll.
     */
    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = scrollAmount;
    }

    public int getRowWidth() {
        return 220;
    }

    private int rowTop(int index) {
        return getY() + index * itemHeight - (int) scrollAmount;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        int index = (int) ((mouseY - getY() + scrollAmount) / itemHeight);
        return index < children.size() && children.get(index).mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = getX() + width / 2 - getRowWidth() / 2;
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            // Rows not wholly inside the list are skipped, while Minecraft draws partly visible
            // rows clipped to the list.
            if (top < getY() || top + itemHeight > getY() + height) continue;
            boolean hovered = isMouseOver(mouseX, mouseY) && mouseY >= top && mouseY < top + itemHeight;
            children.get(i).render(graphics, i, top, left, getRowWidth(), itemHeight, mouseX, mouseY, hovered, partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }
    }
}
