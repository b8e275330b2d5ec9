/*
 * Fixed lists of Android package names and package|activity pairs, kept as public static arrays
 * with no methods of their own. A long list holds package names of games, a short one holds
 * packages to be hidden, two lists give pipe-separated package and activity strings, and a final
 * pair gives one maps package and one maps activity. Nothing here is computed, so changing
 * behavior that depends on these lists means editing the literals. Arrays declared final still
 * have writable elements, and the two activity lists are not final at all, so any class can
 * replace or alter them at runtime.
 */
package com.nd.android.smarthome.core2;

public final class PackageLists {
    /**
     * Each entry is one package name held exactly as written, mixed case included, so a
     * case-sensitive String comparison matches only the same spelling. Some entries are short
     * stems such as com.war or game.main, which equal a full package only when that package has
     * exactly that name; covering longer names under them would need prefix matching in the
     * caller. Close variants of one app, such as a base name and the same name with a suffix, are
     * listed separately because an exact match on one never matches the other. New packages are
     * added by appending their literal string.
     */
    public static final String[] gamePackages = new String[] {"com.ideaworks3d.nfsshift", "com.outfit7.talkingtom", 
        "com.popcap.pvz", "com.eamobile.nfsshift_row_wf.g7", "org.cocos2dx.FishGame", "com.rovio.angrybirds", 
        "com.rovio.angrybirdsrio", "com.gameloft.android.ANMP.GloftAsphalt5.asphalt5", "tencent.qqgame.lord", 
        "com.outfit7.talkinghippo", "com.sg.android.fish", "com.galapagossoft.trial", "com.eamobile.nfsshift_row_wf.ms", 
        "com.GOGN.EFAndroid", "com.asgardgame.TexasOut", "com.com2us.thirdblade.normal.freefull.google.global.android.common", 
        "com.gameloft.android.GAND.GloftSCHP", "com.playcreek.DeathWorm", "alterforce.engine", "com.subatomicstudios", 
        "cn.mbga.ticket.full.ninja", "com.joymasterrocks.ThreeKTD", "com.rainman.cuttherope", "com.gameloft.android.TBFV.GloftGTHP.ML", 
        "com.angrymobgames.guerrillabob", "com.gameloft.android.GAND.GloftASCR", "com.artofbytes.gravedefence.hd", 
        "com.realarcade.DOJ", "com.crystal.pvza", "com.outfit7.talkingtompro", "com.gameloft.android.GAND.GloftMCHP", 
        "com.iquestint.mobile.icommando", "com.tencent.qqgame.hallinstaller.hall", "com.halfbrick.fruitninjahd", 
        "com.hero_full", "com.rainbow.GirlDiz", "com.gameloft.android.GAND.GloftRFHP", "com.zhiwei.mtl.client.ui", 
        "com.gameloft.android.ANMP.GloftGANG", "com.gameloft.android.GAND.GloftSPAW.HeroOfSparta", 
        "com.gameloft.android.GAND.GloftAsp6.asphalt6.moto", "com.ninja.studio.kaka.valentine", 
        "com.firemaplegames.games.thesecretofgrislymanor", "com.galapagossoft.wind2", "com.lumaarcade.racer", 
        "com.com2us.inotia3.normal.freefull.google.global.android.common", "com.gameloft.android.GAND.GloftAsphalt5.asphalt5", 
        "com.trendy.ddapp", "com.ideaworks3d.monopoly_classic", "com.cyxb.fishin2go", "com.ratrodstudio.driftmanialite", 
        "com.eamobile.nfshotpursuit_sonyericsson", "com.auer.funcatcher.zhtw", "com.app.playboy", "com.bicore.dhunter", 
        "net.kairosoft.android.onsen_en", "com.picktech.game.mjworld.main", "com.nubee.coinpirates", "com.fgol.shark", 
        "com.rainbow.Ding", "com.alawar.tankobox", "com.droidhen.game.cityjump", "com.gameloft.android.ANMP.GloftGTFM", 
        "com.dedalord.fallingfred", "com.vrdream.at.gmail.plustetris", "com.ea.tetrisfree_na", "com.gameloft.android.MPL2_EN", 
        "pl.idreams.CanKnockdown2", "com.gameloft.android.GAND.GloftSMHP.ML", "com.tencent.qqgame", "com.iTraining", 
        "com.droidhen.fruit", "cn.com.nd.farm", "com.halfbrick.fruitninjahdB", "com.tencent.qqgame.link", 
        "com.ArtInGames.AirAttackHD", "cn.ttmobilegame.android.chinesechess", "com.herocraft.game.montezuma2", 
        "ideaBox.RainyDay2", "com.polarbit.krazyracers", "com.PJSCoding.FBF", "com.halfbrick.fruitninjafree", 
        "com.gameloft.android.GAND.GloftNOHP", "com.andoop.bugs", "com.ideaworks3d.thesims3", "com.gamevil.zenonia3.global", 
        "com.blyts.greedyspiders", "com.gamevil.zenonia", "com.chongwu.fruitLink", "com.namconetworks.tnaimpact", 
        "com.clapfootgames.tankhero", "com.gameloft.android.GAND.GloftAVAR.Avatar", "com.tapulous.taptaprevenge4", 
        "com.naturalmotion.j3n64", "com.LitobyteSoftworks.MadOBall3DZero", "com.gameloft.android.GAND.GloftAsp6.asphalt6", 
        "com.hg.sharkfree", "com.galapagossoft.trialx2_gl2", "com.zozogame.biofrenz", "com.polarbit.waveblazer", 
        "com.apostek.SlotMachine.paid", "com.joineye", "com.trinitigame.android.kungfuwarrior", "com.halfbrick.fruitninja", 
        "com.ngmoco.pocketgod", "com.Cocosoft.Colosseum", "com.polarbit.RecklessRacing", "com.sunway.pek2", "com.doodle.main", 
        "quicksilver.chompysdodgeball", "com.reverie.game.ninja", "com.ea", "com.war", "com.appy.facefighter", 
        "com.gameloft.android.TBFV.GloftELHP.ML", "com.shoecakedroid.RandomMahjongPro", "com.ezone.Snowboard", 
        "com.secretexit.dismount", "com.gameloft.android.TBFV.GloftSKHP.ML", "skirtup.entertainment.vidition.droid", 
        "kalloc.android.TopLite", "com.idosoft.o2jam", "com.ninja.studio.game.Kaka.lower.lite", "com.iUnity.angryBots", 
        "com.gameloft.android.GAND.GloftAsp6.asphalt6.htc", "com.gamevil.illusia", "com.com2us.sliceit", "com.easytime.dragonchaser", 
        "com.KelliNoda.Battleheart", "com.hg.dynamitefishing", "com.jiinfeng3d.BFR", "se.illusionlabs.labyrinth.full", 
        "beril.mootor.trousertrouble", "com.polarbit.rthunder2", "com.unit9.nanopanda", "com.junefsh.game.talking3dcat", 
        "com.abinteractive.finalstrike3d", "nd.ranchplus", "com.gameloft.asphalt3", "com.com2us.caligo", "com.c4mprod.BulbaTheCat", 
        "com.gameloft.android.TBFV.GloftD2HP.ML.sanxing", "com.polarbit.ragingthunder", "YouMi_Cat.main", 
        "com.camelgames.mxmotor", "com.glu.android.brawler", "com.magicwach.rdefense", "com.aceviral.clowningaround", 
        "com.qukean.bird", "com.pip.android", "com.osao.themarbians.fullgame", "com.glu.android.gunbros_free", 
        "com.fridgecat.android.atilt", "cn.com.miq.army91", "com.eamobile.bejeweled2_na_wf", "pl.idreams.Birds", "cn.adouming.apal", 
        "com.movingames.jeepsafari", "com.relaxtime.robinhood", "com.thequadsphere.fmxhd", 
        "com.bravogamestudios.touchracingnitro", "com.ambushgames.minigore", "com.androidemu.nes", 
        "com.ideaworks3d.nfsshift.dezhou", "nl.dotsightsoftware.pacificfighter.release", "game.main", 
        "com.ezone.Diversion", "com.gameloft.android.TBFV.GloftGMHP.ML", "net.osaris.turbofly", 
        "com.motionportrait.HourFace", "com.droidhen.irunner", "com.hg.gunsandgloryfree", "com.booyah.birds", 
        "air.com.sony.GreenHornet", "com.tencent.qqgame.xzmj", "com.outfit7.talkinggina", "com.towserdefense", 
        "game.destiniaeng", "com.xmedia.chickenrun", "doudizhu.goodteam.play", "com.moonage.iTraining", 
        "com.revo.sog", "com.gamebox.king", "com.nordcurrent.Games101", "xo.sojoys", "com.noumena.madmaks", 
        "com.noumena.Pool3DPro", "com.gamecircus.PrizeClaw", "com.RunnerGames.game.JewelsDeluxe_AD", 
        "com.baileyz.bluppy", "com.cobodo.mahjong", "com.wavecade.mypaperplane_x", "com.halfbrick.ageofzombies", 
        "com.MikaMobile.Zombieville", "com.androidemu.gba", "com.glu.android.ck", "com.deckeleven.windsofsteel", 
        "com.noumena.pcm", "com.digitaldust.zeuslite", "com.puzzlebrothers.PuzzleSphere", "com.com2us.SniperVsSniper", 
        "com.gamelion.imustrun", "com.arbstudios.tikigolf2", "cn.jj", "com.droidhen.game.racingmoto", 
        "PLG.Ruffled.FeathersRising", "jp.shade.DGunsSP", "com.alife.isinkupirates", "com.westriversw.svsm", 
        "com.gameloft.android.GAND.GloftSDHP.ML", "com.occamy.android.motoxmayhem1", "excel.sgs", 
        "com.mobillness.shakytower.full", "cn.mbga.portal", "au.com.phil.abduction2", "com.androidemu.gens", 
        "com.nd.kgame.main", "tencent.qqgame.happylord", "com.mindstormstudios.android.whacksytaxi", 
        "com.devastation3.flickitty", "com.kok.shuiguoji", "com.gameloft.android.GAND.GloftLGolf2.lgolf2", 
        "tencent.qqgame.lordqvga", "com.jundaotech", "com.com2us.HG", "net.broadcon.sc", "com.geekbeach.dunerider", 
        "us.konami.pes2011", "com.herocraft.game.artofwar2", "com.namcobandaigames.rolltheball", "com.com2us.zr.normal.adfree.google.global.android.common", 
        "com.androidemu.harvemario", "com.valcol.prodrummer", "com.gameloft.android.GloftASCR", 
        "com.gameprom.pinballhdc.mobile", "com.hg.aporkalypse", "com.realarcade.TIK", "virtualgs.spacewarhd", 
        "com.imperialgamestudio.zombierider", "cn.com.nd.fishery", "com.glu.android.bonsai", "com.glu.android.gunbros", 
        "com.camelgames.hyperjump", "ideaBox.RainyDay", "com.qubyte.rescueteam", "com.elex.fish.main", 
        "com.gamevil.zenonia2", "com.droidhen.game.forestman", "com.gameloft.android.GAND.GloftF5HP.ML", 
        "com.rovio.angrybirdsseasons", "com.gameloft.android.GAND.GloftF5HP.ML.moto", "net.hexage.robotek.hd", 
        "com.boolbalabs.tossit.full", "cn.darkmore.sb.game", "com.catstudio.crayoncannonpro", "com.madfingergames.SamuraiII", 
        "com.ttgan", "com.chillingo.dark", "com.ticktock.manageyourfc", "com.chinesegamer.game.teabardash", "com.bf.sgs", 
        "game.TakeOff", "com.freeverse.nba3", "com.bbb.btrfull", "com.rainbow.FMaj", "com.popcap.zumas_revenge", 
        "com.concretesoftware.anthill_mcg", "cn.com.nd.tribe", "com.gameloft.android.ANMP.Gloft9MHM", 
        "com.xlabtech.FreestyleDirtBike", "com.sas.basketball", "com.gameloft.android.GAND.GloftDUNQ.DungeonHunter", 
        "com.measuredsoftware.android.pocketracing", "com.pajita.dino", "com.feelingtouch.NinjaRunDeluxe", 
        "com.iauns.idemolished", "laststand.main", "com.fgol.shark3", "com.popgame.plantsvszombies", 
        "com.arbstudios.bioball", "com.BifrostStudios.ZombieJuice", "com.outfit7.talkingben", 
        "com.flukedude.impossiblegame", "cn.adouming.ajy", "com.philzhu.www.hitgirl", "cn.mbga.ticket.full.farm", 
        "net.kairosoft.android.gamedev3en", "cn.mbga.ticket.full.aqua", "com.x25.apps.RipGirls", 
        "net.po.pequenosvelozes", "com.joymasterrocks.TaroMahjong", "com.armoredsoft.android.armoreddefense.game", 
        "com.geekbeach.amonsteratemyhomework", "com.sohu.blog.lzn1007.pvz", "beril.mootor.ttsummerdemo", 
        "com.gameloft.android.GAND.GloftBia2.bia2.I9000", "com.fluik.OfficeJerkPWHH", "com.alawar.TwistedLandsLite", 
        "org.microemu.android.Midlet20100827113934578", "com.tencent.qqgame.xq"};
    /**
     * Four package names, including the system settings package. The array reference is final but
     * its slots are not, so code holding it can still overwrite entries, and an exact lookup
     * against it matches only these four strings.
     */
    public static final String[] hiddenPackages = new String[] {
        "com.android.vending", "com.android.settings", "com.tencent.qq", "com.sina.weibo"};
    /**
     * Each string packs a package and an activity class separated by one '|': splitting
     * "com.android.camera|com.android.camera.camera" on that character gives package
     * com.android.camera and class com.android.camera.camera. The class parts in this list are
     * written wholly in lower case. Two entries share the package com.android.camera, so the
     * package alone is not a unique key and the whole pair has to be used. This field is not
     * final, so assigning a new array replaces the list for every reader.
     */
    public static String[] defaultAppActivities = new String[] {
        "com.android.email|com.android.email.activity.welcome",
        "com.android.contacts|com.android.contacts.dialtactscontactsentryactivity",
        "com.android.alarmclock|com.android.alarmclock.alarmclock",
        "com.android.music|com.android.music.musicbrowseractivity",
        "com.android.camera|com.android.camera.gallerypicker",
        "com.android.camera|com.android.camera.camera"
    };
    /**
     * Same package|activity layout as the list above, with nine entries. Splitting
     * "com.android.mms|com.android.mms.ui.conversationlist" at '|' yields package com.android.mms
     * and class com.android.mms.ui.conversationlist, where the class sits in a subpackage rather
     * than directly under the package. Unlike the list above, the last entry keeps mixed case in
     * its class part (RecognitionActivity), so entries across the two lists do not share one case
     * convention. Also not final, so it can be reassigned.
     */
    public static String[] systemAppActivities = new String[] {
        "com.android.contacts|com.android.contacts.dialtactsactivity",
        "com.android.mms|com.android.mms.ui.conversationlist",
        "com.android.browser|com.android.browser.browseractivity",
        "com.android.calculator2|com.android.calculator2.calculator",
        "com.android.camera|com.android.camera.videocamera",
        "com.android.calendar|com.android.calendar.calendaractivity",
        "com.android.voicedialer|com.android.voicedialer.voicedialeractivity",
        "com.android.weather|com.android.weather.weatheractivity",
        "com.google.android.voicesearch|com.google.android.voicesearch.RecognitionActivity"
    };
    /**
     * Holds exactly one package name, at index 0; its class counterpart sits at the same index in
     * mapsActivities below.
     */
    public static final String[] mapsPackages = new String[] { "com.google.android.apps.maps" };
    /**
     * The class prefix com.google.android.maps is not the package com.google.android.apps.maps
     * from mapsPackages, so the package cannot be derived by trimming the class name; a component
     * needs both strings taken separately.
     */
    public static final String[] mapsActivities = new String[] { "com.google.android.maps.MapsActivity" };
}
