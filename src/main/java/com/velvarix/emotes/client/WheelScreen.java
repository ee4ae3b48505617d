package com.velvarix.emotes.client;

import com.velvarix.emotes.FishEmotes;
import com.velvarix.emotes.client.ui.Draw;
import com.velvarix.emotes.client.ui.Ink;
import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * The radial picker. Paged: {@link Library.WheelPage}s each fill a ring of up to 8 slots,
 * and slot {@code i} is always the same compass direction. Navigation works without a mouse:
 * A/Q/Left and D/E/Tab/Right (and the scroll wheel) turn pages, 1-8 fire a slot, Space stops.
 *
 * The hovered sector grows open and {@link Preview} shows its clip in the hub; otherwise the
 * hub shows the clip already playing. A locked slot reads as a padlock and carries its purchase
 * hint and buy command into the card.
 *
 * A quick tap opens the ring sticky: it stays open and a click picks a slot. Holding the bind
 * works too - letting go picks whatever is hovered.
 */
public final class WheelScreen extends Screen {

    /** Nothing hovered. */
    private static final int NONE = -1;

    /** The hub, marked with a negative number so it can never collide with a slot index. */
    private static final int CENTRE = -2;

    /**
     * Each of the 8 slots spans 45 degrees. GAP is the angle trimmed from each edge so a thin seam
     * shows between wedges.
     */
    private static final float SLOT = (float) (Math.PI / 4);
    private static final float GAP = 0.028F;

    /** Space around the ring, for the names that grow outwards. */
    private static final float MARGIN = 72.0F;

    private static final float THUMB_TURN = 26.0F;
    private static final float CENTRE_TURN = 22.0F;

    /** Which ring was open last, so reopening returns to it. */
    private static int lastPage;

    /**
     * The page list is read once, when the screen is created, so changes to the library only show
     * after the ring is reopened.
     */
    private final List<Library.WheelPage> pages = Library.wheel();

    private int page;

    /** When the ring opened; a release soon after counts as a tap. */
    private final long opened = Util.m_137550_();

    private boolean sticky;
    private boolean closing;
    private int hovered = NONE;
    private int lastHovered = NONE;
    private long hoverSince = Util.m_137550_();
    /** Slot currently doing the "no" wobble, and when it started. */
    private int shakeSlot = NONE;
    private long shakeAt;
    private long lastFrame = Util.m_137550_();
    /** Hover growth per slot, eased towards 1 for the hovered slot and 0 for the rest. */
    private final float[] pop = new float[8];

    private float cx;
    private float cy;
    private float r0;
    private float r1;

    WheelScreen() {
        super(Component.m_237115_("fishemotes.wheel"));
        // A remembered page is clamped, in case the library now holds fewer pages than it did when
        // the ring was last open.
        this.page = pages.isEmpty() ? 0 : Mth.m_14045_(lastPage, 0, pages.size() - 1);
    }

    @Override
    protected void m_7856_() {
        // Sticky is only ever switched on here, never back off. If the bind is already up when the
        // screen opens, there is no release left to pick with, so the ring has to stay open and
        // wait for a click.
        if (!sticky) sticky = !wheelKeyDown();
        FishEmotes.debug("wheel open, page {}, sticky {}", page, sticky);
        layout();
    }

    private void layout() {
        float scale = ClientConfig.get().wheelScale;
        /* shrink for small windows so the ring never runs off-screen */
        float fit = (this.f_96544_ - (2 * MARGIN)) / 2;
        // The radius is 20% of the width, capped at 118 and then scaled, and it never gets larger
        // than the space left after the vertical margins. The floor of 40 wins over fit, so a very
        // short window can still spill off-screen.
        r1 = Math.max(40, Math.min(Math.min(this.f_96543_ * 0.2F, 118) * scale, fit));
        // The inner radius is always 48% of the outer one, so the depth of each wedge scales with
        // the ring.
        r0 = r1 * 0.48F;
        cx = this.f_96543_ / 2F;
        cy = this.f_96544_ / 2F;
    }

    /**
     * Returning false means the ring does not pause the game while it is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        /* the wheel paints its own wash from the eased open; a second flat tint under it would
           fight the bloom it draws there */
    }

    /** The page on screen, or null when the library holds no wheel at all. */
    private Library.WheelPage current() {
        return pages.isEmpty() ? null : pages.get(page);
    }

    /** What sits in a slot, or null when it is empty or beyond the ring. */
    private Net.Catalog.Entry slot(int i) {
        Library.WheelPage p = current();
        return p == null || i < 0 || i >= p.slots().size() ? null : p.slots().get(i);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // After m_7379_ has run, a frame can still be drawn. Returning early keeps it from
        // updating hover or running release() a second time.
        if (closing) return; // we have closed; do not snap dead slots back to life while leaving

        layout();
        long now = Util.m_137550_();
        // dt is capped at 0.1 s, so after a stall the easing takes at most one large step. It does
        // not overshoot, because min(1, dt*16) keeps the lerp factor at or below 1.
        float dt = Math.min(0.1F, (now - lastFrame) / 1000F);
        lastFrame = now;

        // The 50 ms grace period stops the frame that opens the ring from seeing a key that has
        // not registered yet as already released. Without it, the ring would close the moment it
        // opened.
        if (!sticky && now - opened > 50 && !wheelKeyDown()) {
            release();
            /* the release may have closed the ring */
            if (closing) return;
        }

        hovered = pick(mx, my);
        if (hovered != lastHovered) {
            hoverSince = now;
            // The pitch rises a little with the slot index, so each direction has its own sound.
            if (hovered >= 0 && slot(hovered) != null) tick(1.6F + hovered * 0.04F, 0.18F);
            lastHovered = hovered;
        }
        for (int i = 0; i < 8; i++) {
            float target = i == hovered && slot(i) != null ? 1 : 0;
            // This is exponential easing. At 60 fps each frame closes about 27% of the remaining
            // gap.
            pop[i] += (target - pop[i]) * Math.min(1, dt * 16);
        }

        /* Arrival and page-turn fades, each on its own clock. */
        float open = Ink.easeOut((now - opened) / 150F);
        // pageChanged starts at 0, so on the first frame pageIn is already fully eased, and only
        // real page turns fade in.
        float pageIn = Ink.easeOut((now - pageChanged) / 170F);
        String playing = Emotes.localPlaying();

        Draw.begin(g);

        Draw.rect(0, 0, this.f_96543_, this.f_96544_, Ink.alpha(Ink.INK_950, 0.28F * open));
        Draw.disc(cx, cy, r1 * 1.75F, Ink.alpha(Ink.INK_950, 0.62F * open), Ink.alpha(Ink.INK_950, 0));

        /* the ring breathes open as it arrives rather than popping in at full size */
        float grow = 0.84F + 0.16F * open;
        float R0 = r0 * grow;
        float R1 = r1 * grow;

        for (int i = 0; i < 8; i++) {
            Net.Catalog.Entry e = slot(i);
            float a = angle(i) + shake(i, now);
            float p = pop[i];
            float outer = R1 + p * 6;

            /* empty slots are quiet seams, not pockets; the colour sells itself on hover */
            int inner, body;
            if (e == null) {
                inner = Ink.alpha(Ink.INK_900, 0.42F * open);
                body = Ink.alpha(Ink.INK_800, 0.42F * open);
            } else if (e.locked()) {
                inner = Ink.mix(Ink.alpha(Ink.INK_950, 0.86F), Ink.alpha(0xFF2A1418, 0.94F), p);
                body = Ink.mix(Ink.alpha(Ink.INK_800, 0.9F), Ink.alpha(0xFF4A2228, 0.94F), p);
            } else {
                inner = Ink.mix(Ink.alpha(Ink.INK_700, 0.9F), Ink.alpha(0xFF123544, 0.96F), p);
                body = Ink.mix(Ink.alpha(Ink.INK_500, 0.94F), Ink.alpha(Ink.SEA_DEEP, 0.96F), p);
            }
            inner = Ink.fade(inner, open * pageIn);
            body = Ink.fade(body, open * pageIn);

            Draw.sector(cx, cy, R0, outer, a - SLOT / 2 + GAP, a + SLOT / 2 - GAP, inner, body);

            /* A hovered wedge breathes: it gets a bright rim on the outer arc and a soft bloom
               spilled past the wheel, eased by the same pop that grows it, so the highlight is
               part of the motion rather than a colour snapping to fill. Locked wedges use the
               locked accent for both. */
            if (e != null && p > 0.01F) {
                int rim = e.locked() ? Ink.BAD : Ink.SEA_BRIGHT;
                Draw.arc(cx, cy, outer - 1, 2, a - SLOT / 2 + GAP, a + SLOT / 2 - GAP, Ink.fade(rim, p * open));
                Draw.glow(cx, cy, outer + 0.5F, outer + 13, a - SLOT / 2 + GAP, a + SLOT / 2 - GAP,
                    Ink.alpha(e.locked() ? Ink.BAD : Ink.SEA, 0.32F * p * open));
            }

            /* the wedge carrying the clip already playing gets an inner rim */
            if (e != null && e.id().equals(playing)) {
                Draw.arc(cx, cy, R0 + 2.5F, 1.5F, a - SLOT / 2 + GAP + 0.05F, a + SLOT / 2 - GAP - 0.05F, Ink.fade(Ink.GOLD, open));
            }
        }

        /* thin line around the inner edge of the wedges */
        Draw.arc(cx, cy, R0 - 0.5F, 1, 0, (float) (Math.PI * 2), Ink.alpha(Ink.INK_400, 0.7F * open));

        /* Hub: the raised disc that reads as the ring's centre piece. It fills and brightens
           with the arrival, while the hole keeps showing the live preview for the hovered slot. */
        boolean stopHover = hovered == CENTRE && playing != null;
        Draw.disc(cx, cy, R0 - 5, Ink.alpha(stopHover ? 0xFF1E0C10 : Ink.INK_950, 0.95F * open), Ink.alpha(stopHover ? 0xFF3A1A20 : Ink.INK_850, 0.95F * open));
        Draw.arc(cx, cy, R0 - 5, 1.2F, 0, (float) (Math.PI * 2), Ink.alpha(stopHover ? Ink.BAD : Ink.INK_400, 0.85F * open));

        if (hovered >= 0) Draw.pointer(cx, cy, R0 - 12, mouseAngle, 5, Ink.fade(slot(hovered) != null ? Ink.SEA_BRIGHT : Ink.INK_300, open));

        if (pages.size() > 1) {
            float dotsY = cy - R1 - 30;
            for (int i = 0; i < pages.size(); i++) {
                float x = cx + (i - (pages.size() - 1) / 2F) * 9;
                Draw.disc(x, dotsY, i == page ? 2.4F : 1.6F,
                    Ink.fade(i == page ? Ink.SEA : Ink.INK_300, open),
                    Ink.fade(i == page ? Ink.SEA : Ink.INK_300, open));
            }
        }

        Draw.end();

        /* Preview thumbnails in the filled slots, once the ring has mostly arrived. */
        if (open > 0.6F) {
            float depth = R1 - R0;
            for (int i = 0; i < 8; i++) {
                Net.Catalog.Entry e = slot(i);
                if (e == null) continue;
                Clip clip = Library.clip(e.id());
                if (clip == null) continue;
                float a = angle(i) + shake(i, now);
                float rm = (R0 + R1) / 2 + pop[i] * 3;
                /* a touch bigger on hover too */
                float k = 1 + pop[i] * 0.10F;
                float x = cx + Mth.m_14089_(a) * rm;
                float y = cy + Mth.m_14031_(a) * rm;
                Preview.draw(g, x, y, depth * 0.62F * k, depth * 0.8F * k, Preview.outline(clip, clip.thumb, THUMB_TURN), clip, clip.thumb, THUMB_TURN);
            }
        }

        /* Slot badges - empty dots, pair eyes, padlocks - raised above the previews. */
        g.m_280168_().m_85836_();
        // The z offset of 200 lifts the badges above the preview models drawn before them.
        g.m_280168_().m_252880_(0, 0, 200);
        Draw.begin(g);

        for (int i = 0; i < 8; i++) {
            Net.Catalog.Entry e = slot(i);
            float a = angle(i) + shake(i, now);
            float rm = (R0 + R1) / 2 + pop[i] * 3;
            float x = cx + Mth.m_14089_(a) * rm, y = cy + Mth.m_14031_(a) * rm;
            if (e == null) {
                Draw.disc(x, y, 1.6F, Ink.alpha(Ink.INK_400, 0.6F * open), Ink.alpha(Ink.INK_400, 0.6F * open));
            } else if (e.pair() && !e.locked()) {
                /* pair badge: two eyes sitting in the pocket */
                float k = 1 + pop[i] * 0.15F;
                float bx = x + Mth.m_14089_(a) * (R1 - R0) * 0.3F;
                float by = y + Mth.m_14031_(a) * (R1 - R0) * 0.3F;
                Draw.disc(bx, by, 7 * k, Ink.alpha(Ink.INK_950, 0.8F * open), Ink.alpha(Ink.INK_900, 0.8F * open));
                int c = Ink.fade(0xFFF07FA6, open);
                Draw.disc(bx - 2.4F * k, by, 2.2F * k, c, c);
                Draw.disc(bx + 2.4F * k, by, 2.2F * k, c, c);
            } else if (e.locked()) {
                float k = 1 + pop[i] * 0.15F;
                /* beside the preview where one exists, centred where nothing is */
                float lx = x + Mth.m_14089_(a) * (R1 - R0) * 0.28F;
                float ly = y + Mth.m_14031_(a) * (R1 - R0) * 0.28F;
                if (Library.clip(e.id()) == null) {
                    lx = x;
                    ly = y;
                }
                Draw.disc(lx, ly, 8.5F * k, Ink.alpha(Ink.INK_950, 0.85F * open), Ink.alpha(Ink.INK_900, 0.85F * open));
                Draw.lock(lx, ly, k, Ink.fade(Ink.mix(0xFFB8C4D0, Ink.BAD, pop[i]), open));
            }
        }

        Draw.end();
        g.m_280168_().m_85849_();

        /* Hub preview: the hovered slot's clip, else the one playing. */
        Clip show = null;
        float showT = 0;
        Net.Catalog.Entry he = hovered >= 0 ? slot(hovered) : null;
        if (he != null) show = Library.clip(he.id());
        else if (hovered != CENTRE && playing != null) show = Library.clip(playing);
        if (show != null) {
            float t = (now - hoverSince) / 1000F;
            // A looping clip plays forward without end. A one-shot clip restarts every length +
            // 0.6 s, leaving a short pause between plays. Example: a 2 s clip repeats every 2.6 s.
            showT = show.loops() ? t : t % (show.length + 0.6F);
        }
        if (open > 0.3F) {
            float inner = (R0 - 5) * (0.9F + 0.1F * open);
            Preview.draw(g, cx, cy, inner * 1.15F, inner * 1.5F, Preview.outlineAll(show, CENTRE_TURN), show, showT, CENTRE_TURN);
        }

        text(g, open, pageIn, playing);

        super.m_88315_(g, mx, my, partial);
    }

    private void text(GuiGraphics g, float open, float pageIn, String playing) {
        /* text sits on a raised Z above the previews */
        g.m_280168_().m_85836_();
        // The z offset of 400 puts the text above both the previews and the badges.
        g.m_280168_().m_252880_(0, 0, 400);
        /* Labels ride the same arrival curve as the wedges, so the ring reads as one
           motion rather than geometry that moves and type that snaps. */
        float R1 = r1 * (0.84F + 0.16F * open);
        /* page title, quiet and above the ring so it never collides with a name */
        Library.WheelPage pg = current();
        if (pg != null) {
            String title = pg.title().toUpperCase();
            int tw = f_96547_.m_92895_(title);
            int ty = Math.round(cy - R1 - 44);
            g.m_280056_(f_96547_, title, Math.round(cx - tw / 2F), ty, Ink.text(Ink.TEXT, open), true);
            if (pages.size() > 1) {
                int gap = 10;
                g.m_280056_(f_96547_, "<", Math.round(cx - tw / 2F) - gap - f_96547_.m_92895_("<"), ty, Ink.text(Ink.TEXT_FAINT, open), false);
                g.m_280056_(f_96547_, ">", Math.round(cx + tw / 2F) + gap, ty, Ink.text(Ink.TEXT_FAINT, open), false);
            }
        }

        /* labels, outboard of each petal, slide out as the ring grows */
        for (int i = 0; i < 8; i++) {
            Net.Catalog.Entry e = slot(i);
            if (e == null) continue;
            float a = angle(i);
            float R = R1 + 9 + pop[i] * 7;
            float lx = cx + Mth.m_14089_(a) * R;
            float ly = cy + Mth.m_14031_(a) * R;
            String label = e.name();
            int w = f_96547_.m_92895_(label);
            float c = Mth.m_14089_(a), s = Mth.m_14031_(a);
            // If the cosine is more than 0.3 away from zero, the label is anchored on the side
            // facing away from the ring. Otherwise it is centred. The y position likewise moves
            // the top and bottom labels clear of the arc.
            float x = c > 0.3F ? lx : c < -0.3F ? lx - w : lx - w / 2F;
            float y = s < -0.9F ? ly - 9 : s > 0.9F ? ly + 1 : ly - 4;
            int argb = e.locked()
                ? Ink.mix(0xFF46586A, 0xFFC98A90, pop[i])
                : Ink.mix(0xFF9DB0C0, 0xFFE9F1F6, pop[i]);
            if (e.id().equals(playing)) argb = Ink.GOLD;
            g.m_280056_(f_96547_, label, Math.round(x), Math.round(y), Ink.text(argb, open * pageIn), true);
        }

        /* Info card below the ring: a title and up to two lines of detail. */
        int iy = Math.round(cy + R1 + 32);
        Net.Catalog.Entry he = hovered >= 0 ? slot(hovered) : null;
        String title = null, sub = null;
        int titleColour = Ink.SEA_BRIGHT;
        if (he != null) {
            title = he.name();
            sub = he.locked() ? he.hint() : he.desc();
            if (he.locked()) {
                titleColour = 0xF0A0A8;
                /* the slot sells itself - say so, and how to buy */
                if (buyCommand(he) != null) sub += " " + Component.m_237115_("fishemotes.click_buy").getString();
            }
            if (he.id().equals(playing) && he.loops()) sub = Component.m_237115_("fishemotes.again_stops").getString();
        } else if (hovered == CENTRE && playing != null) {
            title = Component.m_237115_("fishemotes.stop").getString();
            titleColour = 0xF0A0A8;
        } else if (pageLocked()) {
            title = Component.m_237115_("fishemotes.page_locked").getString();
            // Slot 0 is safe here because pageLocked() returned true, which means the page has at
            // least one slot and every slot is locked.
            sub = slot(0).hint();
            if (buyCommand(slot(0)) != null) sub += " " + Component.m_237115_("fishemotes.click_buy").getString();
            titleColour = 0xF0A0A8;
        }
        if (title != null) {
            List<FormattedCharSequence> lines = sub == null || sub.isEmpty()
                ? List.of()
                : f_96547_.m_92923_(Component.m_237113_(sub), (int) Math.max(220, f_96543_ * 0.62F));
            int shown = Math.min(2, lines.size());
            int w = f_96547_.m_92895_(title);
            for (int i = 0; i < shown; i++) w = Math.max(w, f_96547_.m_92724_(lines.get(i)));
            w += 16;
            int h = 14 + shown * 10;
            g.m_280509_(Math.round(cx - w / 2F), iy - 4, Math.round(cx + w / 2F), iy - 4 + h, Ink.alpha(Ink.INK_950, 0.72F * open));
            centred(g, title, iy, titleColour, open, true);
            for (int i = 0; i < shown; i++) {
                FormattedCharSequence line = lines.get(i);
                g.m_280649_(f_96547_, line, Math.round(cx - f_96547_.m_92724_(line) / 2F), iy + 12 + i * 10,
                    Ink.text(Ink.TEXT_SOFT, open), false);
            }
        }

        /* how to use the wheel, at the top of the screen */
        String hint = Component.m_237110_(sticky ? "fishemotes.hint.click" : "fishemotes.hint.hold",
            ClientBoot.WHEEL.m_90863_()).getString();
        centred(g, hint, 6, Ink.TEXT_SOFT, open * 0.9F, true);

        g.m_280168_().m_85849_();
    }

    /** The page's buy command without its leading slash, or null when it has no store to send you to. */
    private static String buyCommand(Net.Catalog.Entry e) {
        Net.Catalog.Page p = e == null ? null : Library.page(e.page());
        if (p == null || p.buy() == null || p.buy().isBlank()) return null;
        String c = p.buy().trim();
        return c.startsWith("/") ? c.substring(1) : c;
    }

    /** True when this ring has no entry you could actually trigger - the whole page is behind the store. */
    private boolean pageLocked() {
        Library.WheelPage p = current();
        if (p == null || p.slots().isEmpty()) return false;
        for (Net.Catalog.Entry e : p.slots()) if (!e.locked()) return false;
        return true;
    }

    private void centred(GuiGraphics g, String s, int y, int colour, float alpha, boolean shadow) {
        g.m_280056_(f_96547_, s, Math.round(cx - f_96547_.m_92895_(s) / 2F), y, Ink.text(colour, alpha), shadow);
    }

    /** Slot to angle. Slot 0 straight up, clockwise. */
    private static float angle(int i) {
        return (float) (-Math.PI / 2) + i * SLOT;
    }

    /** The locked shake: a quick side-to-side that dies out. Zero for unaffected slots. */
    private float shake(int i, long now) {
        if (i != shakeSlot) return 0;
        float t = (now - shakeAt) / 1000F;
        if (t > 0.35F) return 0;
        // This wobble lasts 0.35 s at about 9.5 Hz, with an amplitude of 0.05 rad that fades
        // linearly to zero.
        return (float) Math.sin(t * 60) * 0.05F * (1 - t / 0.35F);
    }

    private float mouseAngle;

    /** Which slot the mouse points at, or {@link #CENTRE} when it sits in the hub. */
    private int pick(double mx, double my) {
        double dx = mx - cx, dy = my - cy;
        double d = Math.sqrt(dx * dx + dy * dy);
        mouseAngle = (float) Math.atan2(dy, dx);
        // The hub radius is taken from the unscaled r0 rather than the eased R0, so the hit area
        // stays the same while the ring is still growing open.
        if (d < r0 * 0.62F) return CENTRE;
        /* angle from straight up, snapped to the nearest slot */
        double from = Math.toDegrees(mouseAngle) + 90;
        // Rounding to the nearest 45 degrees centres each slot on its own angle, so a sector spans
        // 22.5 degrees either side of it. Example: straight up gives atan2 of -90 degrees, so from
        // is 0 and the slot is 0. Pointing right gives from 90, which is slot 2. floorMod folds -1
        // back to 7 and turns 8 into 0.
        return Math.floorMod((int) Math.round(from / 45), 8);
    }

    private boolean wheelKeyDown() {
        var key = ClientBoot.WHEEL.getKey();
        // A negative key code means the bind is unbound, and this is treated as released.
        if (f_96541_ == null || key.m_84873_() < 0) return false;
        long window = f_96541_.m_91268_().m_85439_();
        return key.m_84868_() == InputConstants.Type.MOUSE
            ? GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS
            : key.m_84868_() == InputConstants.Type.KEYSYM
                && InputConstants.m_84830_(window, key.m_84873_());
    }

    /** The wheel bind was let go: in hold mode, pick whatever is hovered. */
    private void release() {
        if (sticky) return;
        // A release under 230 ms after opening, with no slot hovered, counts as a tap and turns
        // the ring sticky instead of closing it. If a slot is hovered, even a quick release still
        // picks it.
        if (Util.m_137550_() - opened < 230 && hovered < 0) { // that was a tap: stick around
            sticky = true;
            return;
        }
        if (hovered >= 0 && slot(hovered) != null) choose(hovered);
        else if (hovered == CENTRE && Emotes.localPlaying() != null) stopAndClose();
        else m_7379_();
    }

    /** Runs the slot, or spells "can't". A "no" here is what keeps a dead click from feeling broken. */
    private void choose(int i) {
        Net.Catalog.Entry e = slot(i);
        FishEmotes.debug("wheel choose slot {} on page {}: {}", i, page, e == null ? "-" : e.id());
        if (e == null) return;
        if (e.locked()) {
            /* We can open the store we know about, so do that rather than wiggling at nothing. */
            String buy = buyCommand(e);
            // The store command is only sent when the player exists. Without one, the code falls
            // back to the shake.
            if (buy != null && f_96541_ != null && f_96541_.f_91074_ != null) {
                tick(1.25F, 0.5F);
                m_7379_();
                // The screen is closed before the command is sent, so whatever the command opens
                // is not covered by the wheel.
                f_96541_.f_91074_.f_108617_.m_246623_(buy);
                return;
            }
            shakeSlot = i;
            shakeAt = Util.m_137550_();
            // The shake is drawn on later frames, so a ring in hold mode has to stay open long
            // enough to show it.
            sticky = true; // a closing ring cannot say no
            tick(0.6F, 0.5F, true);
            return;
        }
        String playing = Emotes.localPlaying();
        // Picking the loop that is already playing stops it instead of starting it again, which
        // matches the "again stops" hint shown in the card.
        if (e.id().equals(playing) && e.loops()) Emotes.requestStop();
        else if (!Emotes.request(e.id())) {
            /* The request was refused, so say no rather than miss soundlessly. */
            tick(0.7F, 0.4F, true);
            return;
        }
        tick(1.25F, 0.5F);
        m_7379_();
    }

    /** A press of the wheel bind in a sticky ring: the hovered filled slot, else close. */
    private void chooseOrClose() {
        if (hovered >= 0 && slot(hovered) != null) choose(hovered);
        else m_7379_();
    }

    private void stopAndClose() {
        Emotes.requestStop();
        tick(0.9F, 0.4F);
        m_7379_();
    }

    private long pageChanged;

    private void turnPage(int dir) {
        if (pages.size() < 2) return;
        // floorMod wraps in both directions, so going left from page 0 lands on the last page.
        page = Math.floorMod(page + dir, pages.size());
        FishEmotes.debug("wheel page {}", page);
        pageChanged = Util.m_137550_();
        // Resetting lastHovered makes the next frame treat the hover as new. That restarts
        // hoverSince for the preview and plays the hover tick for the new page's slot.
        lastHovered = NONE;
        tick(1.1F, 0.3F);
    }

    private void tick(float pitch, float volume) {
        tick(pitch, volume, false);
    }

    private void tick(float pitch, float volume, boolean deny) {
        if (f_96541_ == null) return;
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
            deny ? SoundEvents.f_12209_.m_203334_() : SoundEvents.f_12490_.m_203334_(), pitch, volume));
    }

    /** The wheel bind itself toggles the sticky ring; the rest navigate. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        FishEmotes.debug("wheel key {} scan {}", key, scan);
        // In hold mode, a repeated press of the bind is consumed and does nothing. The release is
        // what picks.
        if (ClientBoot.WHEEL.m_90832_(key, scan)) {
            if (sticky) chooseOrClose();
            return true;
        }
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_8) {
            choose(key - GLFW.GLFW_KEY_1);
            return true;
        }
        switch (key) {
            case GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_E -> turnPage(1);
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_Q -> turnPage(-1);
            case GLFW.GLFW_KEY_SPACE -> {
                if (Emotes.localPlaying() != null) stopAndClose();
            }
            default -> {
                return super.m_7933_(key, scan, mods);
            }
        }
        return true;
    }

    @Override
    public boolean m_7920_(int key, int scan, int mods) {
        if (ClientBoot.WHEEL.m_90832_(key, scan)) {
            release();
            return true;
        }
        return super.m_7920_(key, scan, mods);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        FishEmotes.debug("wheel click {} at {},{}", button, (int) mx, (int) my);
        /* As with the key, a press of the wheel bind picks or closes a sticky ring; in hold mode
           the press is consumed and its release, on mouse release, is what picks. */
        hovered = pick(mx, my);
        if (ClientBoot.WHEEL.m_90830_(button)) {
            if (sticky) chooseOrClose();
            return true;
        }
        if (button == 1) {
            m_7379_();
            return true;
        }
        if (button == 0) {
            // Clicking an empty slot lands in choose(), which returns without closing, so the ring
            // stays open.
            if (hovered >= 0) choose(hovered);
            else if (hovered == CENTRE && Emotes.localPlaying() != null) stopAndClose();
            else if (hovered == CENTRE) m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    /** Let go on whatever is hovered - this is what makes "hold to pick" work. */
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (ClientBoot.WHEEL.m_90830_(button)) {
            hovered = pick(mx, my);
            release();
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scrolling up turns to the previous page and scrolling down to the next. The event is
        // always consumed.
        if (delta != 0) turnPage(delta > 0 ? -1 : 1);
        return true;
    }

    @Override
    public void m_7379_() {
        // closing is set before the parent close runs, so any frame drawn after this point stops
        // right away. The page is saved so that reopening returns to it.
        closing = true;
        lastPage = page;
        super.m_7379_();
    }
}
