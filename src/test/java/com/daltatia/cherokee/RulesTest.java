/*
 * Checks helper rules directly, without screens or a server: the initial letter and grouping of
 * make names, price validation, which offer statuses count as selling or not sold, and the
 * thumbnail file name.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.daltatia.cherokee.pingyin.AssortPinyinList;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.daltatia.cherokee.utils.OfferHelper;
import com.daltatia.cherokee.utils.ValidateUtils;
import com.daltatia.cherokee.vo.OfferVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules that the jobs rest on: make names grouped by pinyin initial, price limits, offer states, thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void makeNamesGroupByPinyinInitial() {
		AssortPinyinList list = new AssortPinyinList();
		// A Chinese name maps to its pinyin initial, a Latin name to its uppercase first letter,
		// and a name starting with a digit to "#".
		assertEquals("B", list.getFirstChar("宝马"));
		assertEquals("A", list.getFirstChar("audi"));
		assertEquals("#", list.getFirstChar("3系"));
		for (String make : new String[] { "宝马", "奥迪", "本田", "大众" }) {
			list.getHashList().add(make);
		}
		// The four makes form three groups because 宝马 and 本田 share the initial B, which is why
		// that group holds two names.
		assertEquals(3, list.getHashList().size());
		assertEquals(2, list.getHashList().getValueListIndex(list.getHashList().indexOfKey("B")).size());
	}

	@Test
	public void priceMustBePositiveAndUnderSevenDigitsOfYuan() {
		// Taken together, these cases show that positive values below 1000 with up to four decimal
		// places pass, while 1000, negatives and non-numeric text fail.
		assertTrue(ValidateUtils.isValidePrice("12.5"));
		assertTrue(ValidateUtils.isValidePrice("999.9999"));
		assertFalse(ValidateUtils.isValidePrice("1000"));
		assertFalse(ValidateUtils.isValidePrice("-1"));
		assertFalse(ValidateUtils.isValidePrice("十万"));
	}

	@Test
	public void onlySellingAndDraftsCountAsNotSold() {
		for (int status = 0; status <= 6; status++) {
			// Gson's fromJson parses leniently, so the unquoted key is accepted and only status is
			// set.
			OfferVo offer = new Gson().fromJson("{status:" + status + "}", OfferVo.class);
			// Statuses 2, 5 and 6 count as not sold, and only 2 counts as selling.
			assertEquals("status " + status, status == 2 || status == 5 || status == 6, OfferHelper.isNotSold(offer));
			assertEquals("status " + status, status == 2, OfferHelper.isSelling(offer));
		}
		assertFalse(OfferHelper.isNotSold(new OfferVo()));
	}

	@Test
	public void thumbnailNameGoesBeforeTheExtension() {
		// The suffix "_133_100" goes before the last dot of the file name, so the dot in the
		// directory "a.b" is not touched; a name without a dot comes back unchanged.
		assertEquals("/img/a.b/c_133_100.jpg", BitMapHelpr.formatMinFilename("/img/a.b/c.jpg"));
		assertEquals("noext", BitMapHelpr.formatMinFilename("noext"));
	}
}
