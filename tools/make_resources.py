#!/usr/bin/env python3
"""Writes the binary data files of src/main/resources in the formats the game's readers parse.

o  GameUtils.loadResources: one skipped byte, an entry count n, n little-endian int end offsets,
   then the entries' data.
   Entry 0 holds the sections of GameUtils.loadSection: a short count n, n short starts (of
   sections 1 to n, from the end of that table), then the sections. Section 1 is the team grid of
   the team selection (4 rows of 8 columns a page, -1 for an empty cell), sections 2 to 6 the
   formations (11 players of x, y on the 33 by 21 grid of the pitch and the role played), section 8
   the kit colours (0xRGB shorts).
s  GameUtil.loadResourceArchive: a little-endian int count, count int offsets (count - 1 tracks
   lie between them), then the tracks. The game's music and sounds are not part of the project:
   the music (tracks 0 to 6) is short silent MIDI, the effects (7 to 16) short silent AMR-NB.
u, u.1  ResourceText.openResourceFile / readRecord: the team records. The file u starts with the
   short record count, the short section count and the first record id of each section; each
   section file then holds the short record count of the section, its record offsets as ints
   (from the start of the file, one more than there are records) and the records, each after one
   leading byte. Record 0 is the team table that GameUtil.loadStrings reads (92 bytes of header,
   then 14 bytes a team: name text id, name flags, label text id, formation, home shirt and
   shorts colour, away shirt and shorts colour, 4 bytes unused). Record 1 + t is the squad of
   team t: 16 players of 12 stat bytes (0 shot, 1 pass, 2 speed, 3 stamina, 4 status icon, 6
   special skills, 7 role bits, 8 shirt number, 9 reflexes, 10 tackling, 11 dribbling; ratings
   run from 0 best to 4), the surname text id and the initial.
t  The text table: lines from TEAM_TEXT on are written here (team names, labels, surnames).
a0 ... a8  AnimationSet.load: the animation sets that GameUtils.initUnits loads, a count of values then
   the values, a byte each. Their frames are art, which is not part of the project.
"""
import os
import random
import struct

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def le32(value):
    return struct.pack('<i', value)


def le16(value):
    return struct.pack('<h', value)


def silent_midi():
    """A format 0 MIDI file of one track that ends after a quarter note of silence."""
    events = bytes([0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20,   # tempo 500000 us per quarter
                    0x60, 0xFF, 0x2F, 0x00])                  # end of track after 96 ticks
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
            + b'MTrk' + struct.pack('>I', len(events)) + events)


def silent_amr():
    """An AMR-NB file of 25 NO_DATA frames (half a second): the magic line, then one frame header
    byte each (frame type 15, quality bit set) with no speech bits."""
    return b'#!AMR\n' + bytes([0x7C]) * 25


def write_o(entries):
    data = b''.join(entries)
    ends = []
    total = 0
    for entry in entries:
        total += len(entry)
        ends.append(total)
    with open(os.path.join(HERE, 'o'), 'wb') as out:
        out.write(bytes([0]) + le32(len(entries)) + b''.join(le32(e) for e in ends) + data)


def write_s(tracks):
    offsets = [0]
    for track in tracks:
        offsets.append(offsets[-1] + len(track))
    with open(os.path.join(HERE, 's'), 'wb') as out:
        out.write(le32(len(offsets)) + b''.join(le32(o) for o in offsets) + b''.join(tracks))


# Team id, name, label, page of the grid (0 Europe, 1 South America, 2 North America, 3 Africa,
# 4 Asia), strength (1 to 5), formation, home shirt, home shorts, away shirt, away shorts.
# Teams 43 to 51 are the locked teams of the shop (GameScreen.isForSale).
TEAMS = [
    ('England', 'ENG', 0, 5, 0, 0, 8, 2, 0), ('France', 'FRA', 0, 5, 1, 3, 0, 0, 3),
    ('Germany', 'GER', 0, 5, 0, 0, 1, 6, 0), ('Italy', 'ITA', 0, 5, 0, 3, 0, 0, 3),
    ('Spain', 'ESP', 0, 5, 1, 2, 3, 5, 3), ('Portugal', 'POR', 0, 4, 1, 9, 6, 0, 3),
    ('Netherlands', 'NED', 0, 4, 1, 7, 0, 0, 3), ('Belgium', 'BEL', 0, 4, 2, 2, 1, 5, 1),
    ('Croatia', 'CRO', 0, 4, 0, 2, 0, 3, 3), ('Denmark', 'DEN', 0, 3, 4, 2, 0, 0, 2),
    ('Sweden', 'SWE', 0, 3, 0, 5, 3, 3, 5), ('Poland', 'POL', 0, 3, 3, 0, 2, 2, 0),
    ('Czechia', 'CZE', 0, 3, 4, 2, 0, 0, 0), ('Switzerland', 'SUI', 0, 3, 0, 2, 0, 0, 2),
    ('Austria', 'AUT', 0, 2, 3, 2, 0, 0, 1), ('Greece', 'GRE', 0, 2, 4, 3, 0, 0, 3),
    ('Brazil', 'BRA', 1, 5, 0, 5, 3, 3, 0), ('Argentina', 'ARG', 1, 5, 0, 4, 1, 8, 8),
    ('Uruguay', 'URU', 1, 4, 2, 4, 1, 0, 1), ('Colombia', 'COL', 1, 4, 0, 5, 3, 2, 3),
    ('Chile', 'CHI', 1, 3, 1, 2, 3, 0, 0), ('Peru', 'PER', 1, 3, 0, 0, 0, 2, 2),
    ('Paraguay', 'PAR', 1, 2, 0, 2, 3, 3, 3), ('Ecuador', 'ECU', 1, 2, 0, 5, 3, 3, 3),
    ('Mexico', 'MEX', 2, 4, 0, 6, 0, 0, 6), ('USA', 'USA', 2, 3, 0, 0, 3, 8, 8),
    ('Canada', 'CAN', 2, 2, 0, 2, 2, 0, 0), ('Costa Rica', 'CRC', 2, 2, 1, 2, 3, 0, 0),
    ('Jamaica', 'JAM', 2, 1, 0, 5, 1, 1, 5), ('Honduras', 'HON', 2, 1, 3, 0, 0, 3, 3),
    ('Nigeria', 'NGA', 3, 4, 0, 6, 6, 0, 0), ('Cameroon', 'CMR', 3, 3, 1, 6, 2, 5, 6),
    ('Senegal', 'SEN', 3, 4, 0, 0, 0, 6, 6), ('Ghana', 'GHA', 3, 3, 1, 0, 0, 2, 2),
    ('Morocco', 'MAR', 3, 3, 2, 2, 6, 0, 0), ('Egypt', 'EGY', 3, 2, 0, 2, 1, 0, 0),
    ('Ivory Coast', 'CIV', 3, 3, 1, 7, 0, 6, 6), ('Japan', 'JPN', 4, 4, 0, 3, 0, 0, 3),
    ('South Korea', 'KOR', 4, 3, 0, 2, 2, 0, 1), ('Australia', 'AUS', 4, 3, 0, 5, 6, 8, 8),
    ('Saudi Arabia', 'KSA', 4, 2, 3, 0, 6, 6, 0), ('Iran', 'IRN', 4, 2, 0, 0, 0, 2, 2),
    ('China', 'CHN', 4, 1, 4, 2, 2, 0, 0),
    ('Euro Stars', 'EST', 0, 5, 1, 3, 3, 0, 0), ('Samba Stars', 'SST', 1, 5, 0, 5, 6, 6, 5),
    ('Americas XI', 'AMX', 2, 5, 0, 11, 0, 0, 11), ('Africa XI', 'AFX', 3, 5, 1, 6, 5, 5, 6),
    ('Asia XI', 'ASX', 4, 5, 0, 2, 0, 0, 2), ('World XI', 'WLD', 0, 5, 1, 0, 1, 1, 0),
    ('Legends', 'LEG', 1, 5, 0, 10, 1, 1, 10), ('Classics', 'CLS', 2, 5, 0, 9, 0, 0, 9),
    ('Dream Team', 'DRM', 3, 5, 1, 11, 5, 5, 11),
]

# Kit colours, 0xRGB: white, black, red, blue, sky blue, yellow, green, orange, navy, claret,
# grey, purple.
KIT_COLOURS = [0xFFF, 0x000, 0xD00, 0x22C, 0x6BF, 0xFD0, 0x080, 0xF80, 0x126, 0x812, 0x999, 0x62A]

# Formations 0 to 4 (4-4-2, 4-3-3, 3-5-2, 4-5-1, 5-3-2): x, y and role (0 GK, 1 DF, 2 MF, 3 FW) of
# the 11 players; x runs from the own goal (-16) to the other (16), y from -10 to 10.
GK = [(-15, 0, 0)]
FORMATIONS = [
    GK + [(-10, -7, 1), (-11, -2, 1), (-11, 2, 1), (-10, 7, 1), (-4, -7, 2), (-5, -2, 2), (-5, 2, 2),
          (-4, 7, 2), (2, -3, 3), (2, 3, 3)],
    GK + [(-10, -7, 1), (-11, -2, 1), (-11, 2, 1), (-10, 7, 1), (-5, -5, 2), (-6, 0, 2), (-5, 5, 2),
          (1, -7, 3), (2, 0, 3), (1, 7, 3)],
    GK + [(-11, -5, 1), (-12, 0, 1), (-11, 5, 1), (-5, -8, 2), (-6, -3, 2), (-3, 0, 2), (-6, 3, 2),
          (-5, 8, 2), (2, -3, 3), (2, 3, 3)],
    GK + [(-10, -7, 1), (-11, -2, 1), (-11, 2, 1), (-10, 7, 1), (-4, -8, 2), (-5, -4, 2), (-3, 0, 2),
          (-5, 4, 2), (-4, 8, 2), (2, 0, 3)],
    GK + [(-9, -8, 1), (-11, -4, 1), (-12, 0, 1), (-11, 4, 1), (-9, 8, 1), (-5, -5, 2), (-4, 0, 2),
          (-5, 5, 2), (2, -3, 3), (2, 3, 3)],
]

SURNAMES = ('Silva Moreno Berger Costa Novak Larsen Rossi Dubois Schmidt Garcia Santos Kovac Jansen '
            'Fischer Martin Lopez Almeida Peters Bauer Romero Nowak Horvat Svensson Meyer Ferreira '
            'Herrera Torres Keller Dumont Ricci Ortega Vidal Moretti Lindqvist Hansen Okafor Mensah '
            'Diallo Traore Haddad Tanaka Sato Kim Park Chen Wang Rahimi Karimi Nasser Walker Evans '
            'Hughes Reyes Castro Mendes Pereira Navarro Ruiz Fontaine Weber').split()

# Text ids of the lines written into t: team names, then labels, then surnames.
TEAM_TEXT = 1000
LABEL_TEXT = TEAM_TEXT + 100
SURNAME_TEXT = TEAM_TEXT + 200


def sections(parts):
    """GameUtils.loadSection's layout: a short count, the short starts of sections 1 to n, data."""
    starts = []
    total = len(parts[0])
    for part in parts[1:]:
        starts.append(total)
        total += len(part)
    return le16(len(starts)) + b''.join(le16(s) for s in starts) + b''.join(parts)


def team_grid():
    columns = [[] for _ in range(5)]
    for team, (_, _, page, *_) in enumerate(TEAMS):
        columns[page].append(team)
    rows = [[-1] * 40 for _ in range(4)]
    for page, teams in enumerate(columns):
        for k, team in enumerate(teams):
            rows[k // 8][page * 8 + k % 8] = team
    return bytes([4]) + b''.join(bytes([40]) + struct.pack('40b', *row) for row in rows)


def formation(players):
    data = b''.join(struct.pack('3b', x, y, role) for x, y, role in players)
    return bytes([len(data)]) + data


def squad(team, rnd):
    """16 players: the 11 of the team's formation, then a keeper, a defender, two midfielders and
    a forward on the bench."""
    _, _, _, strength, form, *_ = TEAMS[team]
    roles = [role for _, _, role in FORMATIONS[form]] + [0, 1, 2, 2, 3]
    numbers = [1] + rnd.sample(range(2, 12), 10) + list(range(12, 17))
    out = b''
    for slot, role in enumerate(roles):
        base = 5 - strength + (1 if slot > 10 else 0)

        def rating(good):
            return max(0, min(4, base - (1 if good else 0) + rnd.choice((-1, 0, 0, 1))))
        stats = [rating(role == 3), rating(role == 2), rating(role != 0 and rnd.random() < .5),
                 rating(role == 2), -1, 0, 0, 0, numbers[slot], rating(role == 0),
                 rating(role == 1), rating(role >= 2)]
        if role != 0:
            for _ in range(rnd.choice((0, 1, 1, 2))):
                stats[6] |= 1 << rnd.randrange(8)
        # role bits: none for a keeper, 1 defender, 2 midfielder, 4 forward; some play two roles
        bits = (0, 1, 2, 4)[role]
        if role and rnd.random() < .25:
            bits |= (0, 2, 1 | 4, 2)[role]
        stats[7] = bits
        out += bytes(v & 255 for v in stats) + le16(SURNAME_TEXT + rnd.randrange(len(SURNAMES))) \
            + bytes([ord('A') + rnd.randrange(26)])
    return out


def team_table():
    header = bytes([len(TEAMS)]) + bytes(91)
    records = b''
    for team, (_, _, _, _, form, shirt, shorts, away_shirt, away_shorts) in enumerate(TEAMS):
        records += (le16(TEAM_TEXT + team) + bytes([0]) + le16(LABEL_TEXT + team)
                    + bytes([form, shirt, shorts, away_shirt, away_shorts]) + bytes(4))
    return header + records


def write_records(name, records, per_section):
    """ResourceText.openResourceFile / readRecord: the file name and name.1, name.2 ..."""
    firsts = list(range(0, len(records), per_section))
    for section, first in enumerate(firsts):
        part = records[first:first + per_section]
        head = le16(len(records)) + le16(len(firsts)) + b''.join(le16(f) for f in firsts) if section == 0 else b''
        start = len(head) + 2 + 4 * (len(part) + 1)
        offsets = [start]
        for record in part:
            offsets.append(offsets[-1] + 1 + len(record))
        body = head + le16(len(part)) + b''.join(le32(o) for o in offsets) + b''.join(b'\0' + r for r in part)
        with open(os.path.join(HERE, name + ('' if section == 0 else '.%d' % section)), 'wb') as out:
            out.write(body)


def write_texts():
    path = os.path.join(HERE, 't')
    with open(path, encoding='utf-8') as f:
        lines = f.read().split('\n')[:TEAM_TEXT]
    lines += [''] * (TEAM_TEXT - len(lines))
    texts = {}
    for team, (name, label, *_) in enumerate(TEAMS):
        texts[TEAM_TEXT + team] = name
        texts[LABEL_TEXT + team] = label
    for k, surname in enumerate(SURNAMES):
        texts[SURNAME_TEXT + k] = surname
    lines += [texts.get(i, '') for i in range(TEAM_TEXT, max(texts) + 1)]
    with open(path, 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


if __name__ == '__main__':
    rnd = random.Random(14)
    write_o([sections([b'', team_grid()] + [formation(f) for f in FORMATIONS]
                      + [b'\0', bytes([len(KIT_COLOURS)]) + b''.join(le16(c) for c in KIT_COLOURS)])])
    write_records('u', [team_table()] + [squad(t, rnd) for t in range(len(TEAMS))], 27)
    write_texts()
    # The animation sets that GameUtils.initUnits loads (texts 441 + slot): their values, the
    # first being the pace (30 gives the stat 40 and the delta 10).
    for slot in (0, 5, 7, 8):
        with open(os.path.join(HERE, 'a%d' % slot), 'wb') as out:
            out.write(bytes([1, 30]))
    # Tracks 0 to 6 are music, 7 to 16 sound effects (SoundPlayer.trackPriorities).
    write_s([silent_midi() for _ in range(7)] + [silent_amr() for _ in range(10)])
