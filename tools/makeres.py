#!/usr/bin/env python3
"""Generates the game's /res/ files into src/main/resources/res/ (see RESOURCES.md).

All images are BLANK PLACEHOLDER art: opaque flat colours, no drawings or text.
The data files (palettes, MIDI, w.bin, a*.bin) are the plainest content the loaders accept.
Standard library only. Run: python3 tools/makeres.py
"""
import colorsys, os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, colour_type, row, plte=b''):
    """PNG with bit depth 8 whose rows all equal `row` (filter byte 0 is prepended)."""
    ihdr = struct.pack('>IIBBBBB', w, h, 8, colour_type, 0, 0, 0)
    idat = zlib.compress((b'\0' + row) * h, 9)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', ihdr) + (chunk(b'PLTE', plte) if plte else b'')
            + chunk(b'IDAT', idat) + chunk(b'IEND', b''))


# 1. Flat truecolour placeholders: id -> (width, height, RGB)
IMAGES = {
    0: (240, 320, (40, 60, 120)),   1: (240, 320, (60, 40, 120)),    # splash screens
    2: (240, 320, (20, 30, 50)),                                       # menu background (dark)
    3: (128, 128, (255, 200, 0)),                                      # arrows / shoot-out marks
    6: (498, 10, (245, 245, 245)),  7: (292, 6, (255, 255, 210)),     # font strips
    8: (240, 66, (30, 70, 140)),    9: (240, 28, (50, 100, 170)),     # menu bars
    10: (80, 160, (40, 140, 40)),                                      # pitch tiles
    11: (16, 16, (255, 255, 255)),                                     # ball
    14: (32, 48, (230, 200, 0)),    15: (32, 48, (0, 200, 200)),      # keepers home / away
    16: (48, 96, (220, 220, 220)),  17: (48, 96, (200, 200, 200)),    # goals
    18: (448, 140, (200, 60, 60)),  19: (128, 40, (200, 100, 100)),   # flags, small flags
    20: (200, 120, (70, 70, 110)),  21: (100, 100, (30, 110, 30)),    # board, formation
    22: (100, 60, (90, 60, 30)),    23: (80, 80, (212, 175, 55)),     # match length, trophy
    24: (32, 32, (255, 128, 0)),    25: (200, 60, (20, 20, 60)),      # highlight, score panel
    26: (40, 16, (150, 30, 30)),    27: (40, 16, (30, 150, 30)),      # soft-key labels
    28: (40, 16, (30, 30, 150)),
    29: (64, 28, (180, 0, 180)),    30: (64, 28, (0, 120, 180)),      # advertising boards
}

# 2./3. Player sheet: 8-bit palette PNG, 18 entries, every pixel uses entry 0 (the team colour).
PW, PH, NPAL = 32, 48, 18


def palette(rgb0):
    return bytes(rgb0) + bytes((128, 128, 128)) * (NPAL - 1)


def team_colour(k):
    return tuple(int(255 * c) for c in colorsys.hsv_to_rgb(k * 5 % 32 / 32.0, 0.85, 0.95))  # adjacent ids 56 degrees apart


# 4. Smallest valid MIDI file: one note.
MIDI = bytes.fromhex('4D546864 00000006 0000 0001 0060 4D54726B 0000000C 00903C40 60803C00 00FF2F00')

# 5. Pitch: 15x15 tiles of 80x40 px; rows are y = 0..14, characters x = 0..14.
# The four corner tiles are touch-line tiles (2/5), not 1: the unmoved aim of a corner kick lies in
# them, and a restart only ends once the ball rests on a code-0 half.
ROWS = ('111111111211111 111111112001111 111111120000611 111111200000011 111112000000001 '
        '111120000000005 111200000000051 112000000000511 120000000005111 200000000051111 '
        '100000000511111 110000005111111 117000051111111 111100511111111 111115111111111').split()


def mirror(*xy):  # point reflection through the centre (600, 300)
    return tuple(1200 - v if i % 2 == 0 else 600 - v for i, v in enumerate(xy))


HOME_LINES = [(220, 369, 463, 490, 243), (105, 426, 220, 369, 115), (349, 547, 463, 490, 114),  # penalty area
              (241, 439, 321, 479, 80), (187, 466, 241, 439, 54), (267, 506, 321, 479, 54)]     # goal area
LINES = ([(17, 381, 437, 592, 420), (17, 381, 763, 8, 746), (763, 8, 1183, 219, 420),
          (437, 592, 1183, 219, 746), (390, 195, 810, 405, 420)]
         + HOME_LINES + [mirror(*l[:4]) + l[4:] for l in HOME_LINES])
ARCS = [(508, 254, 184, 92, 0, 360, 0),     # centre circle
        (597, 298, 6, 4, 0, 360, 1),        # centre spot
        (288, 453, 6, 4, 0, 360, 1),        # home penalty spot (spotB)
        (213, 402, 184, 92, 350, 110, 0),   # home "D"
        (7, 376, 20, 10, 315, 90, 0), (427, 587, 20, 10, 45, 90, 0),       # home corners
        (906, 143, 6, 4, 0, 360, 1),        # away penalty spot (spotC)
        (803, 106, 184, 92, 170, 110, 0),   # away "D"
        (753, 3, 20, 10, 225, 90, 0), (1173, 214, 20, 10, 135, 90, 0)]     # away corners
K = [(580, 310), (225, 362), (308, 404), (392, 446), (475, 488),
     (350, 300), (433, 342), (517, 383), (600, 425), (600, 350)]           # kick-off layout
F = [(225, 362), (308, 404), (392, 446), (475, 488), (517, 342),
     (683, 258), (725, 112), (808, 154), (892, 196), (975, 238)]           # formation, every rating
KM = [mirror(*p) for p in K]
POINTS = [[(760, 420), (840, 380)], [(590, 305), (610, 295)],
          K, KM, F, F, F, F, F, KM, K, [(227, 487)], [(973, 113)]]


def world():
    n = len(ROWS)
    out = bytearray([0, n, n, 80, 40])
    for x in range(n):
        for y in range(n):
            out += bytes((int(ROWS[y][x]), 3))
    out.append(len(LINES))
    for l in LINES:
        out += struct.pack('>5h', *l)
    out.append(len(ARCS))
    for a in ARCS:
        out += struct.pack('>7h', *a)
    out.append(len(POINTS))
    for s in POINTS:
        out.append(len(s))
        for p in s:
            out += struct.pack('>2h', *p)
    return bytes(out)


# 6. Animation sets: ignored byte, frame counts, then per frame (s32, s32, u8, u8) = same size twice.
def anim(counts, w, h):
    return bytes([len(counts)] + counts) + struct.pack('>iiBB', w, h, w, h) * sum(counts)


def main():
    os.makedirs(OUT, exist_ok=True)
    for i, (w, h, rgb) in IMAGES.items():
        write('im%d.png' % i, png(w, h, 2, bytes(rgb) * w))
    write('im12.png', png(PW, PH, 3, bytes(PW), palette((255, 255, 255))))
    for k in range(32):
        pal = palette(team_colour(k))
        write('pt%d.bin' % k, pal + struct.pack('>I', zlib.crc32(b'PLTE' + pal)))
    for n in (0, 1, 2, 3, 5, 6, 7, 8):
        write('s%d.mid' % n, MIDI)
    write('w.bin', world())
    write('a0.bin', anim([1] * 3, 8, 8))
    write('a1.bin', anim([2 if 32 <= a <= 39 else 1 for a in range(58)], 16, 24))
    write('a2.bin', anim([1, 1, 1, 1, 2, 1], 16, 24))  # action 4: the keeper kicks on its first step


if __name__ == '__main__':
    main()
