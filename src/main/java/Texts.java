/**
 * Holds the game's fixed on-screen text and team data as constants, with no methods, so every use
 * is a read by position. Text is stored as letters, digits and punctuation cast to byte, one byte
 * per character, with no terminator, so each inner array's length is the text length. Flat tables
 * hold standalone labels and messages. The two three-level tables group the lines of one screen,
 * and most groups put a title or question at index 0 with choices or body lines after it. Team
 * names and roster rows pair up by position: both have 32 entries, and each roster row's first
 * field repeats its own index as text, "0" to "31". Interface fields are implicitly public, static
 * and final, but final fixes only the array references, so a write to an element changes that text
 * for every reader.
 */
interface Texts{
	/**
	 * Three short labels, OK, BACK and PAUSE, at indices 0, 1 and 2, with lengths 2, 4 and 5
	 * bytes. No index comments mark them, so their order is the only thing tying each label to the
	 * code that reads it. Reordering or inserting an entry silently changes which word appears
	 * wherever these indices are used. A new label should be appended at the end so the existing
	 * positions stay the same.
	 */
	static final byte[][] shortLabels = {
			{(byte)'O', (byte)'K'},
			{(byte)'B', (byte)'A', (byte)'C', (byte)'K'},
			{(byte)'P', (byte)'A', (byte)'U', (byte)'S', (byte)'E'}
    };

	/**
	 * Seven status and menu words at indices 0 to 6, as the inline comments mark. The comma after
	 * entry 6 is a trailing comma, which Java accepts without adding an element, so the length
	 * stays 7. Spaces are stored as ordinary bytes and count toward the length: PRESS ACTION is 12
	 * bytes, 11 letters plus one space. Any width or centring worked out from an entry's length
	 * therefore includes those spaces.
	 */
	static final byte[][] menuLabels = {
			{(byte)'B', (byte)'L', (byte)'O', (byte)'C', (byte)'K', (byte)'E', (byte)'D'},		/* 0 Blocked */
			{(byte)'P', (byte)'R', (byte)'E', (byte)'S', (byte)'S', (byte)' ', (byte)'A', (byte)'C', (byte)'T', (byte)'I', (byte)'O', (byte)'N'},	/* 1 Press Action */
			{(byte)'L', (byte)'O', (byte)'A', (byte)'D', (byte)'I', (byte)'N', (byte)'G'},		/* 2 Loading */
			{(byte)'S', (byte)'A', (byte)'V', (byte)'I', (byte)'N', (byte)'G'},				/* 3 Saving */
			{(byte)'E', (byte)'X', (byte)'I', (byte)'T'},										/* 4 Exit */
			{(byte)'M', (byte)'E', (byte)'N', (byte)'U'},										/* 5 Menu */
			{(byte)'M', (byte)'I', (byte)'N', (byte)'U', (byte)'T', (byte)'E'},                /* 6 Minute */
    };

	/**
	 * Nineteen match and tournament messages at indices 0 to 18. Only some entries carry index
	 * comments, so the rest must be counted. Counting on from HALF TIME at 6 gives END at 7,
	 * GOAL!!! at 8, FAILURE!!! at 9, VICTORY at 10, LOSER at 11, VS at 12 and DRAW at 13. The four
	 * stage names run from ROUND OF 16 at 14 to FINAL at 17 in playing order, and WORLD CHAMPION
	 * follows at 18. The blank lines and trailing comma before the closing brace add no elements.
	 * Inserting an entry anywhere before index 18 shifts every later index by one.
	 */
	static final byte[][] messageTexts = {
			{(byte)'G', (byte)'A', (byte)'M', (byte)'E', (byte)' ', (byte)'S', (byte)'T', (byte)'A', (byte)'R', (byte)'T'},							/*  0 Game Start */
			{(byte)'T', (byte)'H', (byte)'R', (byte)'O', (byte)'W', (byte)' ', (byte)'I', (byte)'N'},												/*  1 Throw in */
			{(byte)'C', (byte)'O', (byte)'R', (byte)'N', (byte)'E', (byte)'R', (byte)' ', (byte)'K', (byte)'I', (byte)'C', (byte)'K'},				/*  2 Corner Kick */
			{(byte)'G', (byte)'O', (byte)'A', (byte)'L', (byte)' ', (byte)'K', (byte)'I', (byte)'C', (byte)'K'},									/*  3 Goal Kick */
			{(byte)'F', (byte)'O', (byte)'U', (byte)'L'},																							/*  4 Foul */
			{(byte)'P', (byte)'E', (byte)'N', (byte)'A', (byte)'L', (byte)'T', (byte)'Y'},															/*  5 Penalty */
			{(byte)'H', (byte)'A', (byte)'L', (byte)'F', (byte)' ', (byte)'T', (byte)'I', (byte)'M', (byte)'E'},									/*  6 Halftime */
			{(byte)'E', (byte)'N', (byte)'D'},
			{(byte)'G', (byte)'O', (byte)'A', (byte)'L', (byte)'!', (byte)'!', (byte)'!'},
			{(byte)'F', (byte)'A', (byte)'I', (byte)'L', (byte)'U', (byte)'R', (byte)'E', (byte)'!', (byte)'!', (byte)'!'},
			{(byte)'V', (byte)'I', (byte)'C', (byte)'T', (byte)'O', (byte)'R', (byte)'Y'},
			{(byte)'L', (byte)'O', (byte)'S', (byte)'E', (byte)'R'},
			{(byte)'V', (byte)'S'},
			{(byte)'D', (byte)'R', (byte)'A', (byte)'W'},
			{(byte)'R', (byte)'O', (byte)'U', (byte)'N', (byte)'D', (byte)' ', (byte)'O', (byte)'F', (byte)' ', (byte)'1', (byte)'6'},				/* 14 Round of 16 */
			{(byte)'Q', (byte)'U', (byte)'A', (byte)'R', (byte)'T', (byte)'E', (byte)'R', (byte)' ', (byte)'F', (byte)'I', (byte)'N', (byte)'A', (byte)'L', (byte)'S'},
			{(byte)'S', (byte)'E', (byte)'M', (byte)'I', (byte)' ', (byte)'F', (byte)'I', (byte)'N', (byte)'A', (byte)'L', (byte)'S'},
			{(byte)'F', (byte)'I', (byte)'N', (byte)'A', (byte)'L'},
			{(byte)'W', (byte)'O', (byte)'R', (byte)'L', (byte)'D', (byte)' ', (byte)'C', (byte)'H', (byte)'A', (byte)'M', (byte)'P', (byte)'I', (byte)'O', (byte)'N'},
			
			
    };

	/**
	 * Five option names at indices 0 to 4, as the inline comments mark. Entry 3 stores the seven
	 * bytes GO MENU, including its space. The trailing comma after entry 4 adds no element, so the
	 * length is 5. This table duplicates some words found in other tables, such as EXIT, but each
	 * table is a separate array. Changing a word here does not change it anywhere else.
	 */
	static final byte[][] optionNames = {
	    	{(byte)'C', (byte)'O', (byte)'N', (byte)'T', (byte)'I', (byte)'N', (byte)'U', (byte)'E'},		/*  0 Continue */
            {(byte)'O', (byte)'P', (byte)'T', (byte)'I', (byte)'O', (byte)'N', (byte)'S'},			/*  1 Options */
            {(byte)'H', (byte)'E', (byte)'L', (byte)'P'},					/*  2 Help */
            {(byte)'G', (byte)'O', (byte)' ', (byte)'M', (byte)'E', (byte)'N', (byte)'U'},						/*  3 Go to menu */
            {(byte)'E', (byte)'X', (byte)'I', (byte)'T'},									/*  4 Exit */	
    };

	/**
	 * Five screen groups, each with its own list of entries. Group 0, team selection, has 5
	 * entries: a title, an opponent prompt and three stat labels. Group 1, strategy, has 7: a
	 * title, a prompt and five formations, each of whose three digits add up to 10, for example
	 * 4+3+3. Group 2, game settings, has 4: a title and three durations. Group 3, controls, has 5:
	 * a title, two scheme names and two long descriptions, each stored as one unbroken array.
	 * Group 4, classification, has 12: a title, column headings kept as they stand, and closing
	 * words.
	 */
	static final byte[][][] dialogTexts = {
			{ // Team Selection
				{(byte)'S', (byte)'E', (byte)'L', (byte)'E', (byte)'C', (byte)'T', (byte)' ', (byte)'T', (byte)'E', (byte)'A', (byte)'M'},	/* 0 Title */
				{(byte)'S', (byte)'E', (byte)'L', (byte)'E', (byte)'C', (byte)'T', (byte)' ', (byte)'R', (byte)'I', (byte)'V', (byte)'A', (byte)'L'},	/* 1 Opponent */
				{(byte)'S', (byte)'P', (byte)'E', (byte)'E', (byte)'D'},																				/* 2 Speed */
				{(byte)'H', (byte)'A', (byte)'B', (byte)'I', (byte)'L', (byte)'I', (byte)'T', (byte)'Y'},													/* 3 Skill */
				{(byte)'Q', (byte)'U', (byte)'A', (byte)'L', (byte)'I', (byte)'T', (byte)'Y'}
		},
		{    // Strategy
			{ (byte)'S',(byte)'T',(byte)'R',(byte)'A',(byte)'T',(byte)'E',(byte)'G',(byte)'Y'}, ///title  STRATEGY
			{(byte)'C',(byte)'H',(byte)'O',(byte)'O',(byte)'S',(byte)'E',(byte)' ',(byte)'A',(byte)'L',(byte)'I',(byte)'N',(byte)'E',(byte)'A',(byte)'T',(byte)'I',(byte)'O',(byte)'N',}, //Choose alineation
	  	    { (byte)'4',(byte)'-',(byte)'3',(byte)'-',(byte)'3'}, /// allineation Choice1
            {(byte)'3',(byte)'-',(byte)'4',(byte)'-',(byte)'3'}, /// allineation Choice2
            {(byte)'3',(byte)'-',(byte)'3',(byte)'-',(byte)'4'},/// allineation Choice3
            {(byte)'2',(byte)'-',(byte)'4',(byte)'-',(byte)'4'}, /// allineation Choice4
            {(byte)'4',(byte)'-',(byte)'4',(byte)'-',(byte)'2'}    /// allineation Choice5
	    	},                                                         
		{ ///// Game Setting
			{(byte)'S',(byte)'E',(byte)'T',(byte)' ',(byte)'T',(byte)'I',(byte)'M',(byte)'E'}, ///Title Set time
			{(byte)'4',(byte)' ',(byte)'M',(byte)'I',(byte)'N'}, //4min choice1
			{(byte)'6',(byte)' ',(byte)'M',(byte)'I',(byte)'N'}, // 6min choice2
			{(byte)'8',(byte)' ',(byte)'M',(byte)'I',(byte)'N'}, // 8min choice3
	    },
		{ ///// Controls
           //control scheme
			{(byte)'S',(byte)'E',(byte)'T',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L'},
			{(byte)'A',(byte)'R', (byte)'C',(byte)'A',(byte)'D',(byte)'E'}, ///ARCADE Choice1
			{(byte)'C',(byte)'L',(byte)'A',(byte)'S',(byte)'S',(byte)'I',(byte)'C',(byte)'A',(byte)'L'}, //CLASSICAL Choice2
			{(byte)'A',(byte)'R',(byte)'C',(byte)'A',(byte)'D',(byte)'E',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)':',(byte)' ',(byte)'W',(byte)'H',(byte)'E',(byte)'N',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)' ',(byte)'H',(byte)'A',(byte)'V',(byte)'E',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'A',(byte)'L',(byte)'L',(byte)' ',(byte)'U',(byte)'S',(byte)'E',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'U',(byte)'T',(byte)'T',(byte)'O',(byte)'N',(byte)'S',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'S',(byte)'H',(byte)'O',(byte)'O',(byte)'T',(byte)'.',(byte)' ',(byte)'I',(byte)'F',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)' ',(byte)'D',(byte)'O',(byte)' ',(byte)'N',(byte)'O',(byte)'T',(byte)' ',(byte)'H',(byte)'A',(byte)'V',(byte)'E',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'A',(byte)'L',(byte)'L',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)' ',(byte)'W',(byte)'I',(byte)'L',(byte)'L',(byte)' ',(byte)'M',(byte)'A',(byte)'K',(byte)'E',(byte)' ',(byte)'E',(byte)'N',(byte)'T',(byte)'R',(byte)'I',(byte)'E',(byte)'S'}, // arcade control description
			{(byte)'C',(byte)'L',(byte)'A',(byte)'S',(byte)'S',(byte)'I',(byte)'C',(byte)'A',(byte)'L',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)':',(byte)' ',(byte)'U',(byte)'S',(byte)'E',(byte)' ',(byte)'B',(byte)'U',(byte)'T',(byte)'T',(byte)'O',(byte)'N',(byte)'S',(byte)' ',(byte)'1',(byte)',',(byte)'2',(byte)',',(byte)'3',(byte)',',(byte)'4',(byte)',',(byte)'6',(byte)',',(byte)'7',(byte)',',(byte)'8',(byte)',',(byte)'9',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'M',(byte)'O',(byte)'V',(byte)'E',(byte)' ',(byte)'A',(byte)'N',(byte)'D',(byte)' ',(byte)'B',(byte)'U',(byte)'T',(byte)'T',(byte)'O',(byte)'N',(byte)' ',(byte)'5',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'S',(byte)'H',(byte)'O',(byte)'O',(byte)'T',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'A',(byte)'L',(byte)'L'}, // classical control description
		},
		{ //// Classification
			{(byte)'C',(byte)'L',(byte)'A',(byte)'S',(byte)'S',(byte)'I',(byte)'F',(byte)'I',(byte)'C',(byte)'A',(byte)'T',(byte)'I',(byte)'O',(byte)'N'}, //title
			{(byte)'G',(byte)'R',(byte)'O',(byte)'U',(byte)'P'},
			{(byte)'P',(byte)'J'},
			{(byte)'G'},
			{(byte)'E'},
			{(byte)'P'},
			{(byte)'G',(byte)'F'},
			{(byte)'G',(byte)'C'},
			{(byte)'P',(byte)'T'},
			{(byte)'C',(byte)'O',(byte)'N',(byte)'G',(byte)'R',(byte)'A',(byte)'T',(byte)'U',(byte)'L',(byte)'A',(byte)'T',(byte)'I',(byte)'O',(byte)'N',(byte)'S'},
			{(byte)'S',(byte)'O',(byte)'R',(byte)'R',(byte)'Y'},
			{(byte)'C',(byte)'L',(byte)'A',(byte)'S',(byte)'S',(byte)'I',(byte)'F',(byte)'I',(byte)'C',(byte)'A',(byte)'T',(byte)'E',(byte)'D'},
	  }
   };		
	
	/**
	 * Eleven prompt groups, indexed 0 to 10: sound, main menu, game menu, tournament, select mode,
	 * help, options, set up keys, an empty group at 8, credits and quit. The empty group at 8 has
	 * length 0, and it keeps credits at 9 and quit at 10. Removing it would move both down by one,
	 * and reading any entry from it throws ArrayIndexOutOfBoundsException. Groups 0 and 10 both
	 * keep YES at 1 and NO at 2. Help entry 4 ends with three 0x9 bytes after its letters, and
	 * these count toward its length. Credits entries 1 to 7 each end with a period.
	 */
	static final byte[][][] promptTexts = {
			{ // Sound
				{(byte)'A',(byte)'C',(byte)'T',(byte)'I',(byte)'V',(byte)'E',(byte)' ',(byte)'S',(byte)'O',(byte)'U',(byte)'N',(byte)'D',(byte)'?'},	/* 0 active sound */
				{(byte)'Y',(byte)'E',(byte)'S'},																								/* 1 yes */
				{(byte)'N',(byte)'O'}																											/* 2 no */
		}, 
		{ // Main Menu
			{(byte)'M',(byte)'E',(byte)'N',(byte)'U'},							/* 0 menu */
			{(byte)'P',(byte)'L',(byte)'A',(byte)'Y'},							/* 1 play */
			{(byte)'O',(byte)'P',(byte)'T',(byte)'I',(byte)'O',(byte)'N',(byte)'S'},							/* 2 options */
			{(byte)'H',(byte)'E',(byte)'L',(byte)'P'},							/* 3 help */
			{(byte)'C',(byte)'R',(byte)'E',(byte)'D',(byte)'I',(byte)'T',(byte)'S'},							/* 4 credits */
			{(byte)'E',(byte)'X',(byte)'I',(byte)'T'},							/* 5 exit */
		}, 
		{ // Game Menu
			{(byte)'P',(byte)'L',(byte)'A',(byte)'Y'},														/* 0 play */
			{(byte)'T',(byte)'O',(byte)'U',(byte)'R',(byte)'N',(byte)'A',(byte)'M',(byte)'E',(byte)'N',(byte)'T'},							/* 1 tournament */
			{(byte)'F',(byte)'R',(byte)'I',(byte)'E',(byte)'N',(byte)'D',(byte)'L',(byte)'Y'},							/* 2 friendly */
			{(byte)'P',(byte)'E',(byte)'N',(byte)'A',(byte)'L',(byte)'T',(byte)'I',(byte)'E',(byte)'S'},													/* 3 penalties */
		}, /* Game Menu */
		{ // Tournament
			{(byte)'T',(byte)'O',(byte)'U',(byte)'R',(byte)'N',(byte)'A',(byte)'M',(byte)'E',(byte)'N',(byte)'T'},							/* 0 tournament */
			{(byte)'N',(byte)'E',(byte)'W'},																								/* 1 new */
			{(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'I',(byte)'N',(byte)'U',(byte)'E'}												/* 2 continue */
		},
		{ // Select Mode
			{(byte)'S',(byte)'E',(byte)'L',(byte)'E',(byte)'C',(byte)'T',(byte)' ',(byte)'M',(byte)'O',(byte)'D',(byte)'E'},				/* 0 select mode */
			{(byte)'P',(byte)'L',(byte)'A',(byte)'Y',(byte)' ',(byte)'V',(byte)'S',(byte)' ',(byte)'M',(byte)'A',(byte)'C',(byte)'H',(byte)'I',(byte)'N',(byte)'E'},	/* 1 play vs machine */
			{(byte)'P',(byte)'L',(byte)'A',(byte)'Y',(byte)' ',(byte)'T',(byte)'W',(byte)'O',(byte)' ',(byte)'P',(byte)'L',(byte)'A',(byte)'Y',(byte)'E',(byte)'R',(byte)'S'}	/* 2 play two players */
		},
		{ // Help
			{(byte)'H',(byte)'E',(byte)'L',(byte)'P'},																			/* 0 help  */
			{(byte)'E',(byte)'N',(byte)'J',(byte)'O',(byte)'Y',(byte)' ',(byte)'W',(byte)'I',(byte)'T',(byte)'H',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'F',(byte)'I',(byte)'R',(byte)'S',(byte)'T',(byte)' ',(byte)'F',(byte)'O',(byte)'O',(byte)'T',(byte)'B',(byte)'A',(byte)'L',(byte)'L',(byte)' ',(byte)'S',(byte)'P',(byte)'E',(byte)'C',(byte)'I',(byte)'A',(byte)'L',(byte)'L',(byte)'Y',(byte)' ',(byte)'D',(byte)'E',(byte)'S',(byte)'I',(byte)'G',(byte)'N',(byte)'E',(byte)'D',(byte)' ',(byte)'F',(byte)'O',(byte)'R',(byte)' ',(byte)'M',(byte)'O',(byte)'B',(byte)'I',(byte)'L',(byte)'E',(byte)' ',(byte)'D',(byte)'E',(byte)'V',(byte)'I',(byte)'C',(byte)'E',  }, /* 1 introduction */
			{(byte)'T',(byte)'H',(byte)'E',(byte)'R',(byte)'E',(byte)' ',(byte)'A',(byte)'R',(byte)'E',(byte)' ',(byte)'T',(byte)'W',(byte)'O',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)' ',(byte)'S',(byte)'Y',(byte)'S',(byte)'T',(byte)'E',(byte)'M',(byte)',',(byte)' ',(byte)'C',(byte)'L',(byte)'A',(byte)'S',(byte)'S',(byte)'I',(byte)'C',(byte)'A',(byte)'L',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)' ',(byte)'A',(byte)'N',(byte)'D',(byte)' ',(byte)'A',(byte)'R',(byte)'C',(byte)'A',(byte)'D',(byte)'E',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',  }, /* 2 control systems */
			{(byte)'C',(byte)'L',(byte)'A',(byte)'S',(byte)'S',(byte)'I',(byte)'C',(byte)'A',(byte)'L',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)':',(byte)' ',(byte)'U',(byte)'S',(byte)'E',(byte)' ',(byte)'B',(byte)'U',(byte)'T',(byte)'T',(byte)'O',(byte)'N',(byte)'S',(byte)' ',(byte)'1',(byte)',',(byte)' ',(byte)'2',(byte)',',(byte)' ',(byte)'3',(byte)',',(byte)' ',(byte)'4',(byte)',',(byte)' ',(byte)'6',(byte)',',(byte)' ',(byte)'7',(byte)',',(byte)' ',(byte)'8',(byte)',',(byte)' ',(byte)'9',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'M',(byte)'O',(byte)'V',(byte)'E',(byte)' ',(byte)'A',(byte)'N',(byte)'D',(byte)' ',(byte)'B',(byte)'U',(byte)'T',(byte)'T',(byte)'O',(byte)'N',(byte)' ',(byte)'5',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'S',(byte)'H',(byte)'O',(byte)'O',(byte)'T',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'A',(byte)'L',(byte)'L'},   /* 3 classical control */
			{(byte)'A',(byte)'R',(byte)'C',(byte)'A',(byte)'D',(byte)'E',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)':',(byte)' ',(byte)'W',(byte)'H',(byte)'E',(byte)'N',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)' ',(byte)'H',(byte)'A',(byte)'V',(byte)'E',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'A',(byte)'L',(byte)'L',(byte)' ',(byte)'U',(byte)'S',(byte)'E',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'U',(byte)'T',(byte)'T',(byte)'O',(byte)'N',(byte)'S',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'S',(byte)'H',(byte)'O',(byte)'O',(byte)'T',(byte)',',(byte)' ',(byte)'I',(byte)'F',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)' ',(byte)'D',(byte)'O',(byte)' ',(byte)'N',(byte)'O',(byte)'T',(byte)' ',(byte)'H',(byte)'A',(byte)'V',(byte)'E',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'B',(byte)'A',(byte)'L',(byte)'L',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)' ',(byte)'W',(byte)'I',(byte)'L',(byte)'L',(byte)' ',(byte)'M',(byte)'A',(byte)'K',(byte)'E',(byte)' ',(byte)'E',(byte)'N',(byte)'T',(byte)'R',(byte)'I',(byte)'E',(byte)'S', 0x9,0x9,0x9,  }, /* 4 arcade control */
		},
		{   // Options
			{(byte)'O',(byte)'P',(byte)'T',(byte)'I',(byte)'O',(byte)'N',(byte)'S'}, 														/* 0 Options */
			{(byte)'O',(byte)'N'}, 																											/* 1 on */
			{(byte)'O',(byte)'F',(byte)'F'}, 																											/* 2 off */
			{(byte)'S',(byte)'O',(byte)'U',(byte)'N',(byte)'D'},																							/* 3 Sound */
			{(byte)'S',(byte)'E',(byte)'T',(byte)' ',(byte)'U',(byte)'P',(byte)' ',(byte)'K',(byte)'E',(byte)'Y',(byte)'S'}, 													/* 4 Set up keys */
			{(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L'},																				/* 5 Control */
			{(byte)'E',(byte)'X',(byte)'I',(byte)'T'} 																												/* 6 exit */
		}, 
		{   // Set Up Keys
			{(byte)'S',(byte)'E',(byte)'T',(byte)'U',(byte)'P',(byte)' ',(byte)'K',(byte)'E',(byte)'Y',(byte)'S'}, 														/* 0 Set Up Keys */
			{(byte)'A',(byte)'C',(byte)'T',(byte)'I',(byte)'O',(byte)'N'}, 																												/* 1 Action */
			{(byte)'P',(byte)'A',(byte)'U',(byte)'S',(byte)'E'}, 																												/* 2 Pause */
			{(byte)'C',(byte)'A',(byte)'N',(byte)'C',(byte)'E',(byte)'L'} 																												/* 3 Cancel */
		}, 
		{}, 
		{ // Credits
			{(byte)'C',(byte)'R',(byte)'E',(byte)'D',(byte)'I',(byte)'T',(byte)'S'}, 																												/* 0 Credits */
			{(byte)'J',(byte)'O',(byte)'H',(byte)'N',(byte)' ',(byte)'S',(byte)'A',(byte)'M',(byte)'P',(byte)'L',(byte)'E',(byte)' ',(byte)'A',(byte)'S',(byte)' ',(byte)'P',(byte)'R',(byte)'O',(byte)'D',(byte)'U',(byte)'C',(byte)'E',(byte)'R',(byte)'.'}, 																												/* 1 Producer */
			{(byte)'P',(byte)'E',(byte)'T',(byte)'E',(byte)'R',(byte)' ',(byte)'E',(byte)'X',(byte)'A',(byte)'M',(byte)'P',(byte)'L',(byte)'E',(byte)' ',(byte)'A',(byte)'S',(byte)' ',(byte)'P',(byte)'R',(byte)'O',(byte)'G',(byte)'R',(byte)'A',(byte)'M',(byte)'M',(byte)'E',(byte)'R',(byte)'.'}, 																												/* 2 Programmer */
			{(byte)'M',(byte)'A',(byte)'R',(byte)'K',(byte)' ',(byte)'T',(byte)'E',(byte)'S',(byte)'T',(byte)'E',(byte)'R',(byte)' ',(byte)'A',(byte)'N',(byte)'D',(byte)' ',(byte)'L',(byte)'U',(byte)'K',(byte)'E',(byte)' ',(byte)'D',(byte)'E',(byte)'M',(byte)'O',(byte)' ',(byte)'A',(byte)'S',(byte)' ',(byte)'D',(byte)'E',(byte)'S',(byte)'I',(byte)'G',(byte)'N',(byte)'E',(byte)'R',(byte)'S',(byte)'.'}, 																												/* 3 Designers */
			{(byte)'S',(byte)'I',(byte)'M',(byte)'O',(byte)'N',(byte)' ',(byte)'S',(byte)'T',(byte)'U',(byte)'B',(byte)' ',(byte)'A',(byte)'S',(byte)' ',(byte)'A',(byte)'R',(byte)'T',(byte)'I',(byte)'S',(byte)'T',(byte)'.'}, 																												/* 4 Artist */
			{(byte)'A',(byte)'D',(byte)'A',(byte)'M',(byte)' ',(byte)'M',(byte)'O',(byte)'C',(byte)'K',(byte)' ',(byte)'A',(byte)'N',(byte)'D',(byte)' ',(byte)'B',(byte)'R',(byte)'I',(byte)'A',(byte)'N',(byte)' ',(byte)'F',(byte)'A',(byte)'K',(byte)'E',(byte)' ',(byte)'I',(byte)'N',(byte)' ',(byte)'Q',(byte)'U',(byte)'A',(byte)'L',(byte)'I',(byte)'T',(byte)'Y',(byte)' ',(byte)'C',(byte)'O',(byte)'N',(byte)'T',(byte)'R',(byte)'O',(byte)'L',(byte)'.'}, 																												/* 5 Quality control */
			{(byte)'S',(byte)'A',(byte)'M',(byte)'P',(byte)'L',(byte)'E',(byte)' ',(byte)'G',(byte)'A',(byte)'M',(byte)'E',(byte)'S',(byte)' ',(byte)'S',(byte)'T',(byte)'U',(byte)'D',(byte)'I',(byte)'O',(byte)'.'}, 																												/* 6 Studio */
			{(byte)'A',(byte)'N',(byte)'D',(byte)' ',(byte)'T',(byte)'H',(byte)'A',(byte)'N',(byte)'K',(byte)'S',(byte)' ',(byte)'T',(byte)'O',(byte)' ',(byte)'Y',(byte)'O',(byte)'U',(byte)'.'} 																												/* 7 and THANKS TO YOU */
		}, 
		{ // Quit Game
			{(byte)'E',(byte)'X',(byte)'I',(byte)'T',(byte)' ',(byte)'T',(byte)'H',(byte)'E',(byte)' ',(byte)'G',(byte)'A',(byte)'M',(byte)'E',(byte)'?'}, 																												/* 0 EXIT THE GAME? */
			{(byte)'Y',(byte)'E',(byte)'S'},
			{(byte)'N',(byte)'O'}
		}
    };		

     /* country names, one per team in rosterTable */
    static final byte[][] teamNames = {
			{(byte)'S',(byte)'P',(byte)'A',(byte)'I',(byte)'N'},
			{(byte)'G',(byte)'E',(byte)'R',(byte)'M',(byte)'A',(byte)'N',(byte)'Y'},
			{(byte)'B',(byte)'R',(byte)'A',(byte)'Z',(byte)'I',(byte)'L'},
			{(byte)'E',(byte)'N',(byte)'G',(byte)'L',(byte)'A',(byte)'N',(byte)'D'},
			{(byte)'F',(byte)'R',(byte)'A',(byte)'N',(byte)'C',(byte)'E'},
			{(byte)'I',(byte)'T',(byte)'A',(byte)'L',(byte)'Y'},
			{(byte)'P',(byte)'O',(byte)'R',(byte)'T',(byte)'U',(byte)'G',(byte)'A',(byte)'L'},
			{(byte)'A',(byte)'R',(byte)'G',(byte)'E',(byte)'N',(byte)'T',(byte)'I',(byte)'N',(byte)'A'},
			{(byte)'S',(byte)'W',(byte)'E',(byte)'D',(byte)'E',(byte)'N'},
			{(byte)'C',(byte)'O',(byte)'S',(byte)'T',(byte)'A',(byte)' ',(byte)'R',(byte)'I',(byte)'C',(byte)'A'},
			{(byte)'I',(byte)'V',(byte)'O',(byte)'R',(byte)'Y',(byte)' ',(byte)'C',(byte)'O',(byte)'A',(byte)'S',(byte)'T'},
			{(byte)'C',(byte)'R',(byte)'O',(byte)'A',(byte)'T',(byte)'I',(byte)'A'},
			{(byte)'C',(byte)'Z',(byte)'E',(byte)'C',(byte)'H',(byte)' ',(byte)'R',(byte)'E',(byte)'P'},
			{(byte)'E',(byte)'Q',(byte)'U',(byte)'A',(byte)'D',(byte)'O',(byte)'R'},
			{(byte)'G',(byte)'H',(byte)'A',(byte)'N',(byte)'A'},
			{(byte)'I',(byte)'R',(byte)'A',(byte)'N'},
			{(byte)'J',(byte)'A',(byte)'P',(byte)'A',(byte)'N'},
			{(byte)'K',(byte)'O',(byte)'R',(byte)'E',(byte)'A'},
			{(byte)'M',(byte)'E',(byte)'X',(byte)'I',(byte)'C',(byte)'O'},
			{(byte)'N',(byte)'E',(byte)'T',(byte)'H',(byte)'E',(byte)'R',(byte)'L',(byte)'A',(byte)'N',(byte)'D',(byte)'S'},
			{(byte)'P',(byte)'A',(byte)'R',(byte)'A',(byte)'G',(byte)'U',(byte)'A',(byte)'Y'},
			{(byte)'P',(byte)'O',(byte)'L',(byte)'A',(byte)'N',(byte)'D'},
			{(byte)'A',(byte)'N',(byte)'G',(byte)'O',(byte)'L',(byte)'A'},
			{(byte)'S',(byte)'A',(byte)'U',(byte)'D',(byte)'I',(byte)' ',(byte)'A',(byte)'R',(byte)'A',(byte)'B',(byte)'I',(byte)'A'},
			{(byte)'S',(byte)'E',(byte)'R',(byte)'B',(byte)'I',(byte)'A'},
			{(byte)'A',(byte)'U',(byte)'S',(byte)'T',(byte)'R',(byte)'A',(byte)'L',(byte)'I',(byte)'A'},
			{(byte)'S',(byte)'W',(byte)'I',(byte)'T',(byte)'Z',(byte)'E',(byte)'R',(byte)'L',(byte)'A',(byte)'N',(byte)'D'},
			{(byte)'T',(byte)'O',(byte)'G',(byte)'O'},
			{(byte)'T',(byte)'R',(byte)'I',(byte)'N',(byte)'I',(byte)'D',(byte)'A',(byte)'D'},
			{(byte)'T',(byte)'U',(byte)'N',(byte)'I',(byte)'S',(byte)'I',(byte)'A'},
			{(byte)'U',(byte)'K',(byte)'R',(byte)'A',(byte)'I',(byte)'N',(byte)'I',(byte)'E'},
			{(byte)'U',(byte)'S',(byte)'A'}
    };
    
    /* team set up data */
    static final String [][] rosterTable = {
	    
	    {"0","3","5","4","4","RUAL;2.2%TORREN;2.3%JOQUIN;2.1%LILLA;2.8%SENNY;2.0%QUESC;2.4%RAMES;2.3%PABLI;2.0%PUYIL;2.4%TONI L;2.1%","CASITAS;2.5"},
	    {"1","4","5","5","6","BELLACK;2.9%HASANOA;2.8%KLUSE;3.0%SCHNADIR;2.4%FRENGS;2.5%SCHNSTEGER;2.7%ERST;2.6%OWOMELA;2.9%METESACKE;2.5%WONERS;2.8%","KHUN;2.5"},
	    {"2","5","4","5","6","RONIE;2.9%ADRIAN;2.8%DINHO;3.4%MAKA;2.9%MERSON;2.6%ZE;2.7%CUFU;3.0%JUNIOR;2.6%LUCI;2.7%ROBERTO;2.8%","DUDA;2.5"},
	    {"3","4","4","4","5","RUNNEY;2.2%OWIN;2.3%BICKHAM;2.1%WROGHT;2.0%LIMPARD;2.4%GENARD;2.3%CARREGHER;2.0%COLI;2.4%FERNAND;2.1%YOWNG;2.2%","ROBENSON;2.5"},
	    {"4","3","5","5","5","TINRY;2.7%CISSO;2.4%DHORASU;2.3%VIERE;2.8%MIKELE;2.3%ZODANO;2.5%SAGNIL;2.4%TUREM;2.1%GALLES;2.4%BOUMSING;2.1%","COUPIT;2.5"},
	    {"5","3","4","5","8","LUCA;2.2%TUTTI;2.3%IAQUARTA;2.1%CAMORANOSI;2.8%PERLO;2.0%RATTUSO;2.4%CANNAVERA;2.3%GROSSE;2.0%NESTE;2.4%MALDONI;2.1%","PERUZZO;2.5"},
	    {"6","3","5","3","4","PALETA;2.2%REINALDO;2.3%FIGU;2.1%DECU;2.8%MANICHI;2.0%COSTILLA;2.4%MIQUEL;2.3%ANDADO;2.0%CAVALHON;2.4%VALIENTE;2.1%","RICHARD;2.5"},
	    {"7","5","4","4","5","JAVIER;2.7%HERNAN;2.4%GONZALEZ;2.3%ROKELME;2.8%CAMBIA;2.3%MATERANO;2.5%MOLOTO;2.4%COLO;2.1%RAYALA;2.4%ZORIN;2.1%","ABONAN;2.5"},
	    {"8","3","4","3","7","LERSSON;2.4%IBRACIMOVIC;2.1%LIUNBER;1.9%ALEXANDERSEN;2.3%LINDETH;1.8%WILMSSON;2.1%USTLUND;2.0%MULLBER;1.9%LUCOC;2.2%ANDERSEN;1.7%","ISAKMON;2.5"},
	    {"9","4","3","4","4","JUANCHOPE;2.0%SAVORI;2.1%WALAS;1.9%MAURI;2.3%REQUEIRA;1.8%DRUM;2.1%WALTER;2.0%GILBER;1.9%LEO;2.2%MARINO;1.7%","PURRAS;2.5"},
	    {"10","5","3","3","6","DRUBA;2.8%GEL;2.3%KALU;2.1%RUNA;2.8%JOJORA;2.0%ABDUL;2.4%FEA;2.3%ETIN;2.0%TURE;2.4%DIMEL;2.1%","GERARD;2.5"},
	    {"11","4","4","3","5","PRSE;2.8%BULUBUN;2.6%KRENJCER;2.4%BABEC;2.5%KUVEC;2.3%SRNE;2.4%SIMEC;2.5%SIMUNOC;2.0%TUKOC;2.2%SIRIC;2.4%","PLETIKUS;2.5"},
	    {"12","3","4","4","4","JAKOBAN;2.2%MILIKIN;2.1%NIDVED;1.9%ALESANIEN;2.3%KATXANDRAN;1.8%MIKRTXIAN;2.1%HOSEPAN;2.0%DOKOYEN;1.9%ARZONIAN;2.2%ALEXANAN;1.7%","PENEZOVSKY;2.5"},
	    {"13","3","3","4","8","SALA;2.2%AGUS;2.1%VALENCIA;1.9%CASTELL;2.3%MENDO;1.8%MARA;2.1%CRUZ;2.0%HURTADO;1.9%TENOR;2.2%AMBROSIO;1.7%","CRISTIAN;2.5"},
	    {"14","4","2","3","6","HAMOA;2.2%KING;2.1%PIERO;1.9%KIREKU;2.3%SESSIEN;1.8%SAMOHA;2.1%KOFU;2.0%JAN;1.9%POLEMAN;2.2%PAPPU;1.7%","ADJI;2.5"},

	    {"15","2","3","2","8","DIEI;1.8%BAKERI;1.7%ALI;1.6%JALA;2.0%ARAS;1.6%JALA;1.8%MEDI;1.8%YAYA;1.6%HUSSEIN;1.9%NEKONAM;1.5%","IBRAHIM;2.5"},
	    {"16","2","2","3","4","NAMAKURA;1.8%TAKA;1.7%KANATA;1.6%TAKASI;1.8%MITSU;1.6%MIYA;1.8%SANAKA;1.8%YANAGI;1.6%NAZAKA;1.9%ALESSANDRO;1.5%","SIGO;2.5"},
	    {"17","3","3","2","6","CHU LEE;2.2%HWAN;2.1%SUN;1.9%KIMDO;2.3%PARK;1.8%CHULI;2.1%PYO;2.0%HAN;1.9%KUNG;2.2%YUL;1.7%","WON;2.5"},
	    {"18","4","4","3","5","FRANCO;2.2%FONSECO;2.3%GERRANRD;2.1%MORAL;2.8%PERES;2.0%PAVEL;2.4%CARLOS;2.3%RAFA;2.0%RICARDO;2.4%ROJO;2.1%","SANCHEZ;2.5"},
	    {"19","3","5","4","5","VIN NISTELRUY;2.7%VIN PERSO;2.4%LANDZUT;2.3%VAN DER TART;2.8%COCO;2.3%SNAIDER;2.5%KROMKEMP;2.4%MATURE;2.1%LUCIO;2.4%BOULAREZ;2.1%","VIN DER SER;2.5"},


	    {"20","4","2","3","8","CARDOSO;2.2%SANTA;2.1%ACUNO;1.9%BARROSO;1.8%GAVIA;2.1%PARED;2.0%NUNEZ;1.9%ZAMARRA;2.2%CAOER;1.7%CRISTIAN;1.8%","VALLER;2.5"},
	    {"21","4","3","3","6","OLISA;2.2%ANDREZ;2.1%KOROSKI;1.9%RADOSKI;2.3%KOLS;1.8%MIROSLAW;2.1%SEBAS;2.0%MARCN;1.9%BASNKI;2.2%TOMAZ;1.7%","DUDE;2.5"},
	    {"22","4","2","2","7","LOFE;2.8%FIDERO;2.3%AWA;2.1%MENDOZA;2.8%CHIMO;2.0%ANDRES;2.4%JAMBA;2.3%MANUEL;2.0%LUBO;2.4%YANVA;2.1%","JOAU;2.5"},
	    {"23","2","3","1","8","SHARM;1.8%JAVER;1.7%WALID;1.6%MOHA;2.0%AL BAR;1.6%AL THAK;1.8%FALLAT;1.8%AL HASAN;1.6%KATRAN;1.9%AL MONTAS;1.5%","ZADI;2.5"},
	    {"24","3","4","4","5","QUESMAN;2.2%GEORGEVIC;2.1%STANK;1.9%ZICI;2.3%MARIK;1.8%KOMANRO;2.1%GORAN;2.0%DRAGU;1.9%VIVIC;2.2%KOVAC;1.7%","KOVA;2.5"},
	    {"25","2","3","2","8","VIDUA;1.8%MARC;1.7%CAJIL;1.6%CHEAPER;2.0%VICEN;1.6%JANOS;1.8%LUCAS;1.8%VITMAN;1.6%POVIC;1.9%EMER;1.5%","SZWARZ;2.5"},
	    {"26","3","4","3","8","VANLONTHE;1.8%FRIE;1.7%BOGE;1.6%DANI;2.0%TANQUI;1.6%CABENA;1.8%MALLER;1.8%SANDERO;1.6%FILIP;1.9%MAGNA;1.5%","ZUBERBIHTEN;2.5"},
	    {"27","4","2","2","6","SOULIM;2.2%SALIF;2.1%ASSAM;1.9%ANEL;2.3%ZAZA;1.8%MANA;2.1%NINOMBE;2.0%ABEDAYO;1.9%ABEDAYO;2.2%YAU;1.7%","AMASSA;2.5"},
	    {"28","3","2","3","7","YORK;2.2%STEN;2.1%EDUARD;1.9%WHITLY;2.3%SILVI;1.8%RUSOL;2.0%ANDRE;1.9%FOX;2.2%DENIS;1.7%FIRBALL;1.9%","CALVIN;2.5"},
	    {"29","3","3","3","4","SANTOS;2.2%IMAD;2.1%BEN;1.9%CLAHIT;2.3%BANE;1.8%GOMA;2.1%BENWAN;2.0%HAGI;1.9%BOWA;2.2%TRAVEL;1.7%","ALI;2.5"},

	    {"30","3","4","2","5","SHENCHENKU;2.2%VERONEN;2.1%HASEV;1.9%SHILAYAV;2.3%BILEK;1.8%ROTEN;2.1%VASTUK;2.0%NEMACNI;1.9%ROSEL;2.2%FEDERUV;1.7%","SHOKOVKIY;2.5"},
	    {"31","2","1","2","8","LUIS;1.6%EDY;1.5%VISLEY;1.4%DEMARCO;1.8%REY;1.4%CLANIO;1.6%HAJDUK;1.6%FRANKY;1.4%BERZALTE;1.7%CHARLES;1.3%","KISEY;2.5"},


	   
    };
	
}
