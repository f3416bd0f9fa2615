#!/usr/bin/env python3
"""Writes the binary data files of src/main/resources in the formats the game's readers parse.

o  GameUtils.loadResources: one skipped byte, an entry count n, n little-endian int end offsets,
   then the entries' data.
s  GameUtil.loadResourceArchive: a little-endian int count, count int offsets (count - 1 tracks
   lie between them), then the tracks. The game's music and sounds are not part of the project:
   every track is a short silent MIDI file.
"""
import os
import struct

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def le32(value):
    return struct.pack('<i', value)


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


if __name__ == '__main__':
    # Entry 0 of "o" holds the sections that GameUtils.loadSection reads.
    write_o([bytes([0, 0])])
    # Tracks 0 to 6 are music, 7 to 16 sound effects (SoundPlayer.trackPriorities).
    write_s([silent_midi() for _ in range(7)] + [silent_amr() for _ in range(10)])
