/*
 * Checks ConfigProvider and NotificacaoProvider through the ContentResolver, and ConfigController
 * and NotificacaoController called directly. Provider tests create their provider first; the
 * controller tests create none. Robolectric gives each test a new application, so every test
 * starts with empty tables.
 */
package com.evdenia.atendimentoservice.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evdenia.atendimentoservice.controller.ConfigController;
import com.evdenia.atendimentoservice.controller.NotificacaoController;
import com.evdenia.atendimentoservice.model.RepositorioNotificacao;
import com.evdenia.atendimentoservice.model.identidade.Config;
import com.evdenia.atendimentoservice.model.identidade.Notificacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config and notification stores, through their providers and controllers. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = ctx.getContentResolver();
	/**
	 * This is the same pattern Repositorio uses for stored dates.
	 */
	private final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	public void configProviderGuardaConsultaAtualizaEApaga() {
		Robolectric.buildContentProvider(ConfigProvider.class).create(Config.AUTHORITY);
		Uri uri = Config.Configs.CONTENT_URI;
		ContentValues valores = new ContentValues();
		valores.put(Config.Configs.TECNICO, 7);

		// The first insert into the empty table gets row id 1.
		assertEquals(Config.Configs.getUriId(1), cr.insert(uri, valores));
		Cursor c = cr.query(uri, null, null, null, null);
		c.moveToFirst();
		assertEquals(7, c.getInt(c.getColumnIndex(Config.Configs.TECNICO)));
		// IDS was not given on insert, but it reads back as an empty string, not null.
		assertEquals("", c.getString(c.getColumnIndex(Config.Configs.IDS)));

		valores.put(Config.Configs.IDS, "1,2");
		// The row is matched by its technician value, and the update reports one row changed.
		assertEquals(1, cr.update(uri, valores, "tecnico = ?", new String[] {"7"}));
		c = cr.query(uri, new String[] {Config.Configs.IDS}, null, null, null);
		c.moveToFirst();
		assertEquals("1,2", c.getString(0));
		assertEquals(Config.Configs.CONTENT_TYPE, cr.getType(uri));
		assertEquals(1, cr.delete(uri, null, null));
		assertEquals(0, cr.query(uri, null, null, null, null).getCount());
		// An unknown path must be rejected with IllegalArgumentException and this exact message.
		recusa(Uri.parse("content://" + Config.AUTHORITY + "/outras"));
	}

	@Test
	public void configControllerSalvaBuscaELimpa() throws Exception {
		ConfigController controller = new ConfigController(ctx);
		// With no stored row, buscarConfig returns null.
		assertNull(controller.buscarConfig());

		Config config = new Config();
		config.setData(formato.parse("2026-12-15 08:30:15"));
		config.setIds("10,11");
		config.setReservas("3");
		config.setTecnico(42);
		controller.salvar(config);

		Config lida = controller.buscarConfig();
		// The date is compared whole, so it must survive storage to the second.
		assertEquals(config.getData(), lida.getData());
		assertEquals("10,11", lida.getIds());
		assertEquals("3", lida.getReservas());
		assertEquals(42, lida.getTecnico());
		controller.limpar();
		assertNull(controller.buscarConfig());
	}

	@Test
	public void notificacaoProviderOrdenaPorHorario() {
		Robolectric.buildContentProvider(NotificacaoProvider.class).create(Notificacao.AUTHORITY);
		Uri uri = Notificacao.Notificacoes.CONTENT_URI;
		cr.insert(uri, notificacao("A2", "2026-12-15 10:00:00"));
		cr.insert(uri, notificacao("L1", "2026-12-15 09:00:00"));
		// An empty row is accepted. The asserts below expect it to come first, with id "", ahead
		// of L1 at 09:00 and A2 at 10:00.
		cr.insert(uri, new ContentValues());

		Cursor c = cr.query(uri, new String[] {"id", "descricao"}, null, null, null);
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("", c.getString(0));
		c.moveToNext();
		assertEquals("L1", c.getString(0));
		// Moving L1 to 11:00 must make it the last row in the order.
		assertEquals(1, cr.update(uri, notificacao("L1", "2026-12-15 11:00:00"), "id = ?", new String[] {"L1"}));
		c = cr.query(uri, new String[] {"id"}, null, null, null);
		c.moveToLast();
		assertEquals("L1", c.getString(0));
		assertEquals(Notificacao.Notificacoes.CONTENT_TYPE, cr.getType(uri));
		// The empty row is deleted by its "" id, which leaves two rows.
		assertEquals(1, cr.delete(uri, "id = ?", new String[] {""}));
		assertEquals(2, cr.query(uri, null, null, null, null).getCount());
		recusa(Uri.parse("content://" + Notificacao.AUTHORITY + "/outras"));
	}

	@Test
	public void buscarNotificacaoHorarioAchaSoOTecnicoNoMinuto() throws Exception {
		NotificacaoController controller = new NotificacaoController(ctx);
		controller.salvar(nova("L1", "2026-12-15 09:30:00", 5));
		controller.salvar(nova("A1", "2026-12-15 09:30:00", 6));
		controller.salvar(nova("A2", "2026-12-15 09:31:00", 5));

		// A search at 09:30:45 finds the 09:30:00 row, so the match is by minute. A1 is left out
		// because it belongs to technician 6, and A2 because it is at 09:31.
		ArrayList<Notificacao> achadas = controller.buscarNotificacaoHorario(5, formato.parse("2026-12-15 09:30:45"));
		assertEquals(1, achadas.size());
		assertEquals("L1", achadas.get(0).getId());
		assertEquals("descricao L1", achadas.get(0).getDescricao());
		assertEquals(formato.parse("2026-12-15 09:30:00"), achadas.get(0).getHorario());

		// deletar takes the id text and reports one deleted row.
		assertEquals(1, new RepositorioNotificacao(ctx).deletar("A1"));
		assertTrue(controller.buscarNotificacaoHorario(6, formato.parse("2026-12-15 09:30:00")).isEmpty());
	}

	private void recusa(Uri desconhecida) {
		try {
			cr.insert(desconhecida, new ContentValues());
			// fail is reached only if the insert accepted the unknown URI.
			fail("URI desconhecida aceita");
		} catch (IllegalArgumentException e) {
			assertEquals("URI desconhecida: " + desconhecida, e.getMessage());
		}
	}

	private ContentValues notificacao(String id, String horario) {
		ContentValues valores = new ContentValues();
		valores.put("id", id);
		valores.put("horario", horario);
		valores.put("descricao", "descricao " + id);
		// Every row built here belongs to technician 5.
		valores.put("tecnico", 5);
		return valores;
	}

	private Notificacao nova(String id, String horario, int tecnico) throws Exception {
		Notificacao n = new Notificacao();
		n.setId(id);
		n.setHorario(formato.parse(horario));
		n.setDescricao("descricao " + id);
		n.setTecnico(tecnico);
		return n;
	}
}
